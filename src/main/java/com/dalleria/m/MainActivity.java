/*
 * Hosts four fragments (shop, classify, cart, user) in a SwitchSlidingViewPager driven by a bottom
 * RadioGroup, and each radio button swaps its icon and text colour when its checked state changes.
 * The intent's "action" extra picks the opening tab: "cart" opens the cart, and any other value or
 * none opens the shop. The first MainActivity created in a process also starts LoadingActivity.
 * Two back presses within two seconds end the process.
 */
package com.dalleria.m;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleria.m.adapter.MyFragmentPagerAdapter;
import com.dalleria.m.fragment.CartFragment;
import com.dalleria.m.fragment.ClassifyFragment;
import com.dalleria.m.fragment.ShopFragment;
import com.dalleria.m.fragment.UserFragment;
import com.dalleria.m.wight.SwitchSlidingViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Static and held only in memory, so it lasts per process rather than per activity:
     * MainActivity instances reopened from other screens skip LoadingActivity, and a new process
     * starts with it true again.
     */
    private static boolean IS_FIRST_LOAD = true;

    private RadioGroup rgItem;
    private RadioButton rbShop, rbClassify, rbCart, rbUser;
    private SwitchSlidingViewPager vpContent;
    private TextView tvTitle;

    /**
     * Starting at 0 makes the first back press always show the toast, since the current time minus
     * 0 is far above 2000.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        vpContent = findViewById(R.id.vp_content);
        vpContent.setSmoothScroll(false);
        vpContent.setCanScroll(false);

        rgItem = findViewById(R.id.rg_item);
        rbShop = findViewById(R.id.rb_shop);
        rbClassify = findViewById(R.id.rb_classify);
        rbCart = findViewById(R.id.rb_cart);
        rbUser = findViewById(R.id.rb_user);
        vpContent.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), getFragmentList()));
        rgItem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The page numbers must follow the order in getFragmentList: 0 shop, 1 classify, 2
                // cart, 3 user.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_cart:
                        vpContent.setCurrentItem(2);
                        break;
                    case R.id.rb_classify:
                        vpContent.setCurrentItem(1);
                        break;
                    case R.id.rb_shop:
                        vpContent.setCurrentItem(0);
                        break;
                    case R.id.rb_user:
                        vpContent.setCurrentItem(3);
                        break;
                }
            }
        });
        // The style listeners are attached before the rgItem.check calls below, so the initial
        // check already restyles the chosen tab.
        configRadioButton();
        String action = getIntent().getStringExtra("action");
        if ("cart".equals(action)) {
            // check fires the group listener above, which moves the pager to page 2; any other
            // action, "index" included, lands on page 0.
            rgItem.check(R.id.rb_cart);
        } else {
            rgItem.check(R.id.rb_shop);
        }
        //判断是否第一次启动
        if (IS_FIRST_LOAD) {
            Intent intent = new Intent(MainActivity.this, LoadingActivity.class);
            startActivity(intent);
            IS_FIRST_LOAD = false;
        }
    }

    private void configRadioButton() {
        setRadioButtonStyle(rbShop, R.mipmap.ic_shop_light, R.mipmap.ic_shop_dark);
        setRadioButtonStyle(rbClassify, R.mipmap.ic_classify_light, R.mipmap.ic_classify_dark);
        setRadioButtonStyle(rbCart, R.mipmap.ic_cart_light, R.mipmap.ic_cart_dark);
        setRadioButtonStyle(rbUser, R.mipmap.ic_user_light, R.mipmap.ic_user_dark);
    }

    /**
     * selectDrawable and the primary colour are applied when the button becomes checked,
     * unSelectDrawable and the default text colour when it is unchecked; the image sits on the top
     * side of the text.
     */
    public void setRadioButtonStyle(RadioButton radioButton, final int selectDrawable, final int unSelectDrawable) {
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MainActivity.this, selectDrawable), null, null);
                } else {
                    buttonView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.text_default_color));
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MainActivity.this, unSelectDrawable), null, null);
                }
            }
        });

    }

    private List<Fragment> getFragmentList() {
        // The list order fixes each fragment's pager index and must match the setCurrentItem
        // numbers in the group listener.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ShopFragment());
        fragments.add(new ClassifyFragment());
        fragments.add(new CartFragment());
        fragments.add(new UserFragment());
        return fragments;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        //退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
            // gives 1500, not above 2000, so the app exits; a press at 13000 ms instead gives 3000
            // and only shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit ends the whole process after finish, so IS_FIRST_LOAD is true again
                // on the next launch.
                System.exit(0);
            }
            flag = true;
        } else {
            // Keys other than a back key-down keep the default handling and its return value.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
