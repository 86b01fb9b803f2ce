package cn.cyvilia.im.server.utils.downtime;

/**
 * Countdown callbacks: onTick gets the remaining milliseconds, and onFinish runs when time is up.
 */
public interface DownTimerListener {
    /**
     * 回调
     *
     * @param millisLeft 剩余多长时间
     */
    void onTick(long millisLeft);

    /**
     * 时间到回调
     */
    void onFinish();
}
