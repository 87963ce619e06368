/*
 * A checked exception that carries only a detail message.
 */
package cn.jallerio.xuemai.newservice;

public class ServiceException extends Exception {
    public ServiceException(String detailMessage) {
        super(detailMessage);
    }
}
