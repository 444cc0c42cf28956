/*
 * Shows a fixed-width dropdown list of strings built from the name array, each row drawn with the
 * pop_question layout. Selecting a row passes its position, its text and the construction-time tag
 * to the PopCallBack, then dismisses. Each dismissal, whether from a selection or an outside
 * touch, also calls popDismiss.
 */
package cn.garteno.wendu.erjian.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.callback.PopCallBack;

public class SimpleListPop extends PopupWindow implements AdapterView.OnItemClickListener {

    String[] name;
    Context context;
    PopCallBack callBack;
    Object tag;

    public SimpleListPop(Context context, String[] name, PopCallBack callBack, Object t) {
        this.name = name;
        this.context = context;
        this.callBack = callBack;
        this.tag = t;

        LinearLayout ll = new LinearLayout(context);
        // Right padding inside the wrapper leaves a gap between the list and the popup's right
        // edge, because the popup width is fixed at dim300.
        ll.setPadding(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dim20), 0);

        ListView lv = new ListView(context);
        lv.setBackgroundResource(R.drawable.bg_pop);
        lv.setSelector(R.color.transparent);
        lv.setDivider(context.getResources().getDrawable(R.color.green_deep));
        lv.setDividerHeight(context.getResources().getDimensionPixelOffset(R.dimen.dim2));
        // The adapter fills the tv_text view of each inflated pop_question row with the string at
        // the same position, so a row's position indexes name directly.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context, R.layout.pop_question, R.id.tv_text, this.name);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        ll.addView(lv);

        setContentView(ll);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.dim300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
    }

    public void show(View view) {
        // The negative y offset lifts the popup by dim15, so it overlaps the bottom of the anchor
        // instead of starting just below it.
        int y = -context.getResources().getDimensionPixelOffset(R.dimen.dim15);
        showAsDropDown(view, 0, y);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callBack.popCallBack(position, name[position], tag);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        callBack.popDismiss();
    }
}
