package cn.garteno.wendu.erjian.callback;

/**
 * Two events: a pick carrying id, urlImg and any object, and dismissal.
 */
public interface PopCallBack {
    void popCallBack(int id, String urlImg, Object obj);

    void popDismiss();
}
