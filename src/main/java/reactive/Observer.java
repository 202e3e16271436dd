package reactive;

/**
 * Receives items through onNext, followed by a terminal onCompleted or onError.
 */
public interface Observer<T> {

    /**
     * 在订阅后需要调用这个方法来通知订阅者已经到队尾，不再有新的事件通知。
     */
    void onCompleted();

    /**
     * 在订阅后需要调用这个方法来通知订阅者有新的事件通知，
     *
     * @param t 订阅的对象
     */
    void onNext(T t);

    /**
     * 通知已终止的订阅者发生了一个错误
     *
     * @param e 错误异常
     */
    void onError(Throwable e);
}
