/*
 * Binder that returns the NewService it was built with, giving bound clients direct access to that
 * service.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Binder;

public class ServiceBinder extends Binder {

    final NewService service;

    public ServiceBinder(NewService service) {
        this.service = service;
    }
    
    public NewService getService() {
        return service;
    }

}
