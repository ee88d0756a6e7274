/*
 * Presents three inflated intro pages in a ViewPager. The adapter serves views straight from
 * mViewList, so the list is filled before the adapter is attached. A tap on the image on the third
 * page writes IS_FIRST_LOAD=false to the "dalleria" shared preferences and closes the guide.
 */
package com.dalleria.m;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class GuideActivity extends AppCompatActivity {
    ViewPager guideViewpager;
    private ArrayList<View> mViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guideViewpager = findViewById(R.id.guide_viewpager);
        // Must run before the adapter is set: getCount reads mViewList.size(), which would fail
        // while the list is null.
        initViewPagerData();
        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter();
        guideViewpager.setAdapter(viewPagerAdapter);
    }
    /*
    初始化viewpager的数据
    */
    private void initViewPagerData() {

        mViewList = new ArrayList<View>();
        View one, two, three;
        ImageView tiyan;
        LayoutInflater lf = LayoutInflater.from(GuideActivity.this);
        // Pages are inflated without a parent because instantiateItem adds each one to the pager
        // container later.
        one = lf.inflate(R.layout.guide_one, null);
        two = lf.inflate(R.layout.guide_two, null);
        three = lf.inflate(R.layout.guide_three, null);
        // The button exists only in the third layout, so it is looked up on that inflated view
        // rather than on the activity.
        tiyan = three.findViewById(R.id.iv_tiyan);
        mViewList.add(one);
        mViewList.add(two);
        mViewList.add(three);

        //第三个页面按钮的点击事件
        tiyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because commit() writes synchronously, the false flag is stored before the guide
                // closes.
                SharedPreferences sp = getSharedPreferences("dalleria", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                //存入需要保存的数据
                editor.putBoolean("IS_FIRST_LOAD", false);
                //提交数据
                editor.commit();
                GuideActivity.this.finish();
            }
        });


    }
    //viewPager适配器
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough to match a view to its page.
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            // The same view objects are reused each time, which is why destroyItem only detaches
            // them and never drops them from the list.
            return mViewList.get(position);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in mViewList, so swiping back to this position adds it again instead
            // of inflating a new one.
            container.removeView(mViewList.get(position));
        }


    }
}
