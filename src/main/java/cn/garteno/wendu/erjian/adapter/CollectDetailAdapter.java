/*
 * Supplies one page per collected item to a view pager. It builds a fresh QuestionCollectDetailFG
 * from that item's question ID each time the pager asks. As a FragmentStatePagerAdapter, it lets
 * the pager drop and restore page state when pages leave memory.
 */
package cn.garteno.wendu.erjian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.garteno.wendu.erjian.entity.ItemCollect;
import cn.garteno.wendu.erjian.fragment.QuestionCollectDetailFG;

import java.util.ArrayList;

public class CollectDetailAdapter extends FragmentStatePagerAdapter {

    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * then reports 0.
     */
    private ArrayList<ItemCollect> mMyCollections = new ArrayList<ItemCollect>();

    public CollectDetailAdapter(FragmentManager fm, ArrayList<ItemCollect> myCollections) {
        super(fm);
        mMyCollections = myCollections;
    }

    @Override
    public Fragment getItem(int position) {
        QuestionCollectDetailFG questionCollectDetailFG = new QuestionCollectDetailFG(mMyCollections.get
                (position).getQuestionID());
        return questionCollectDetailFG;
    }

    @Override
    public int getCount() {
        return mMyCollections == null ? 0 : mMyCollections.size();
    }

}
