/*
 * Shows a popup holding a horizontal row of tappable text items, one per entry of the name array,
 * with thin grey dividers between them. The constructor builds the whole view tree up front, and
 * show anchors the popup below a given view. A tap reports the item's index, its text and the tag
 * given at construction to the PopCallBack, then dismisses. Every dismissal, including one from a
 * touch outside, also calls popDismiss on the same callback.
 */
package cn.garteno.wendu.erjian.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.callback.PopCallBack;

public class SimpleHorizontalListPop extends PopupWindow implements View.OnClickListener {

    String[] name;
    Context context;
    PopCallBack callBack;
    Object tag;

    public SimpleHorizontalListPop(Context context, String[] name, PopCallBack callBack, Object t) {
        this.name = name;
        this.context = context;
        this.callBack = callBack;
        this.tag = t;

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundResource(R.drawable.bg_pop_bottom);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dim3));

        int width = context.getResources().getDimensionPixelOffset(R.dimen.dim3);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dim90);
        LinearLayout.LayoutParams lp_divider = new LinearLayout.LayoutParams(width, height);
        for (int i = 0; i < name.length; i++) {

            View view = LayoutInflater.from(context).inflate(R.layout.pop_question, null);
            // The array index doubles as the view id, which onClick reads back to look up name, so
            // ids run from 0 to n-1.
            view.setId(i);
            view.setOnClickListener(this);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            tv_text.setText(name[i]);

            layout.addView(view);

            // Dividers go only between items: three names give item, divider, item, divider, item.
            if (i < name.length - 1) {
                View divider = new View(context);
                divider.setBackgroundResource(R.color.grey_middle);
                divider.setLayoutParams(lp_divider);
                layout.addView(divider);
            }
        }

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(context.getResources().getDimensionPixelOffset(R.dimen.dim130));
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable is set, even a transparent one, so that with outside touch enabled
        // a touch outside the window dismisses it.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
    }

    public void show(View view) {
        int y = context.getResources().getDimensionPixelOffset(R.dimen.dim15);
        showAsDropDown(view, context.getResources().getDimensionPixelOffset(R.dimen.dim20), y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, so callBack must be non-null even if no item is ever tapped.
        callBack.popDismiss();
    }

    @Override
    public void onClick(View v) {
        // popCallBack fires before dismiss, so the callback gets the selection first and
        // popDismiss second.
        callBack.popCallBack(v.getId(), name[v.getId()], tag);
        dismiss();
    }
}
