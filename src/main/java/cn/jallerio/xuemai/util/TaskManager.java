/*
 * Process-wide singleton that runs Runnables on a cached thread pool and maps each tag to its
 * task, so a tag already in the map is not submitted again. cancelTask and clearTasks only remove
 * tags, which lets the same tag be submitted again. They do not stop a task that is already
 * running. Within this class, nothing removes a tag when its task finishes.
 */
package cn.jallerio.xuemai.util;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

    private static TaskManager instance;
    private ExecutorService executor;

    private static final Object lock = new Object();

    /**
     * 存放每个任务
     */
    private HashMap tasks;

    private TaskManager() {
        tasks=new HashMap();
        executor = Executors.newCachedThreadPool();
    }

    /**
     * 获取线程池单例实例
     *
     * @return
     */
    public static TaskManager getInstance() {
        // Created lazily; the second null check inside the lock stops two threads that both saw
        // null from each building an instance.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }
    //从任务表中移除该TAG的任务
    public void cancelTask(String tag){
        if(tasks.get(tag)!=null){
            // Locks on the stored Runnable itself while removing its entry.
            synchronized (tasks.get(tag)) {
                tasks.remove(tag);
                Logger.log(TaskManager.class, "任务TAG已删除：" + tag);
            }
        }
    }

    /**
     * 提交任务，TAG已存在时不重复提交
     *
     * @param tag
     * @param taskRunnable
     */
    public void submitTask(String tag, Runnable taskRunnable) {
        // A tag stays blocked from here until cancelTask or clearTasks removes it.
        if(tasks.get(tag)==null){
            tasks.put(tag,taskRunnable);
            executor.execute(taskRunnable);
        }else{
            Logger.log(TaskManager.class, "任务TAG已存在：" + tag);
        }
    }
    /**
     * 清空所有的任务
     */
    public void clearTasks(){
    	 tasks.clear();
    }

}
