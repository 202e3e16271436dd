package reactive;

import java.util.concurrent.TimeUnit;

import reactive.functions.Action0;

public abstract class Scheduler {

    /**
     * 获取每个调度程序的当前时间.
     * @return 该调度程序的当前时间参考
     */
    public long now() {
        // Wall-clock milliseconds, which can jump when the system clock changes; subclasses
        // override this to use another clock.
        return System.currentTimeMillis();
    }

    /**
     * 每次调用都返回一个新的Worker.
     */
    public abstract Worker createWorker();

    /**
     * 工作线程表示一个顺序的，基于时间的任务执行的单元.
     */
    public static abstract class Worker implements Disposable {

        /**
         * 获取此工作人员的当前时间.
         * @return 该工作人员的当前时间参考
         */
        public long now() {
            // Uses the same clock as Scheduler.now by default, but a worker can override it
            // separately.
            return System.currentTimeMillis();
        }

        /**
         * 尽快安排一个{@link Action0}的执行.
         *
         * @param action
         *          要调用的{@link Action0}
         * @return 一个可用于取消已排定操作的{@link Disposable}
         */
        public abstract Disposable schedule(Action0 action);

        /**
         * 安排一个{@link Action0}的执行在一个固定的延迟
         *
         * @param action
         *          要调用的{@link Action0}
         * @param delayTime
         *          执行动作之前的时间
         * @param unit
         *          延期时间单位
         * @return 一个可用于取消已排定操作的{@link Disposable}
         */
        public abstract Disposable scheduleDelayed(Action0 action, long delayTime, TimeUnit unit);
    }
}
