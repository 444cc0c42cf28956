package cn.garteno.wendu.erjian.callback;

/**
 * Two events: a pick carrying position, value and any tag, and dismissal.
 */
public interface PopCallBack {
    void popCallBack(int position, String value, Object tag);

    void popDismiss();
}
