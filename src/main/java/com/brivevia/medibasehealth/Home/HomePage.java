/*
 * Builds the home screen as a view that inflates its layout into itself, wires its tiles and links
 * to start other activities, and fills two content sections from the server. The constructor binds
 * its views, sets the sign-in button label from a date saved in shared preferences, then sends two
 * POST queries that share area and client fields but differ in type and page size. Each reply is
 * moved to the UI thread and shown either as news titles or as a two-column video grid, or as a
 * status message when the request fails or returns nothing. A separate carousel path builds three
 * fragment pages with matching dots. In it, a timer thread posts a message to a handler every four
 * seconds to advance the ViewPager, touching the pager pauses it, and page selection keeps the
 * shared index and the highlighted dot in step.
 */
package com.brivevia.medibasehealth.Home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.ChunYuDoctor.WebDetailActivity;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Home.Fragment.SectionsPagerAdapter;
import com.brivevia.medibasehealth.Home.Fragment.Welfare1Fragment;
import com.brivevia.medibasehealth.Home.Fragment.WelfareFragment;
import com.brivevia.medibasehealth.Home.HealthKnowleage.HealthKnowleageActivity;
import com.brivevia.medibasehealth.Home.Integral.SignInRuleActivity;
import com.brivevia.medibasehealth.Home.NewActivity.NewActivity;
import com.brivevia.medibasehealth.Home.SignIn.SignInActivity;
import com.brivevia.medibasehealth.Home.Video.AllVideoActivity;
import com.brivevia.medibasehealth.Home.Video.PlayVideoActivity;
import com.brivevia.medibasehealth.Home.Video.VideoShowAdapter;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CommonUrlBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchHomeBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bouncycastle.util.encoders.Hex;

public class HomePage extends BasePage {
    private static final String TAG = "HomePage";
    /**
     * Context given to the constructor, cast to MainActivity; it supplies the inflater, resources
     * and fragment manager, and every click handler here starts its screen through it.
     */
    MainActivity mActivity;
    /**
     * Carousel pages; their count sets how many dots are built and where the auto-advance wraps
     * back to the first page.
     */
    List<Fragment> mFragments;

    private LinearLayout mLlHomeNewActivity;//最新活动

    private LinearLayout mLlHomeOnlineInquiry;//在线问诊
    private LinearLayout mLlHomeOnlineStore;//在线商城
    private LinearLayout mLlHomeHealthKnowledge;//健康知识
    private LinearLayout mLlHomeHealthAssess;//健康评估
    private LinearLayout mLlHomeFamilyGuardian;//家人监护

    private RelativeLayout mRlSignIn;//签到
    private Button mBtnSignIn;
    private TextView mTxtLookRule;

    private ViewPager mViewpager;
    private RadioGroup mViewPageGroup;

    private TextView mTxtNoNews;//没有最新要闻
    private TextView mTxtNews1;
    private TextView mTxtNews2;

    private TextView mTxtNoVideo;//没有推荐视频
    private RecyclerView mRecyclerView;
    private TextView mTxtSearchMoreVideo;//查看更多视频
    VideoShowAdapter mVideoShowAdapter;

    /**
     * Drives the carousel from a background thread: the first tick comes after two seconds, then
     * one every four seconds.
     */
    private Timer timer;
    /**
     * index is the page the auto-scroll moves from. preIndex is the current dot, kept disabled,
     * which setCurrentDot enables again on the next page change.
     */
    private int index = 0, preIndex = 0;
    /**
     * Written by the touch listener on the UI thread and read by the timer thread; while it is
     * false, ticks send no message, so the carousel does not move under a finger.
     */
    private boolean isContinue = true;
    /**
     * Private preferences holding the per-resident sign-in date that setSignText reads.
     */
    SharedPreferences sharedPreferences;

    public HomePage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context mContext) {
        // The cast throws a ClassCastException if this page is built from any context other than
        // MainActivity.
        mActivity = (MainActivity) mContext;
        // Passing this page as root with attach set to true makes the layout's views children of
        // this page, which is why the findViewById calls below find them directly.
        mActivity.getLayoutInflater().inflate(R.layout.home_page, this, true);
        mLlHomeNewActivity = findViewById(R.id.ll_home_new_activity);
        mLlHomeOnlineInquiry = findViewById(R.id.ll_home_online_inquiry);
        mLlHomeOnlineStore = findViewById(R.id.ll_home_online_store);
        mLlHomeHealthKnowledge = findViewById(R.id.ll_home_health_knowledge);
        mLlHomeHealthAssess = findViewById(R.id.ll_home_health_assess);
        mLlHomeFamilyGuardian = findViewById(R.id.ll_home_family_guardian);
        mRlSignIn = findViewById(R.id.rl_sign_in);
        mBtnSignIn = findViewById(R.id.btn_sign_in);
        mTxtLookRule = findViewById(R.id.txt_look_rule);
        mViewpager = findViewById(R.id.viewpager);
        mViewPageGroup = findViewById(R.id.view_page_group);
        mTxtNoNews = findViewById(R.id.txt_no_news);
        mTxtNews1 = findViewById(R.id.txt_news_1);
        mTxtNews2 = findViewById(R.id.txt_news_2);
        mTxtNoVideo = findViewById(R.id.txt_no_video);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTxtSearchMoreVideo = findViewById(R.id.txt_search_more_video);
        // setSignText sees a sign-in date only if it was saved under this same preferences file
        // name.
        sharedPreferences = mActivity.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        mLlHomeNewActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mContext, NewActivity.class));
            }
        });
        mLlHomeOnlineInquiry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // WebDetailActivity reads the page to open from the URL extra; the online
                    // store tile below passes its address the same way.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("URL", MApplication.Online_Inquiry);
                    Intent intent = new Intent(mActivity, WebDetailActivity.class);
                    intent.putExtras(mBundle);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mLlHomeOnlineStore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("URL", MApplication.Online_Store);
                Intent intent = new Intent(mActivity, WebDetailActivity.class);
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);
            }
        });
        mLlHomeHealthKnowledge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mContext, HealthKnowleageActivity.class));
            }
        });
        mLlHomeHealthAssess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLlHomeFamilyGuardian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mBtnSignIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mContext, SignInActivity.class));
            }
        });

        mTxtLookRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mContext, SignInRuleActivity.class));
            }
        });
        mTxtSearchMoreVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mContext, AllVideoActivity.class));
            }
        });
        // These run once at construction; the two queries complete asynchronously, so the news and
        // video sections keep their layout state until each reply arrives.
        setSignText();
        getKnowleage();
        getVideo();
    }

    /**
     * Dots are built from mFragments.size(), so their count matches the adapter's pages; the touch
     * and page listeners are attached here because the timer below depends on the isContinue and
     * index values they maintain.
     */
    private void setFragments() {
        mFragments = new ArrayList<>();
        mFragments.add(new WelfareFragment(mActivity));
        mFragments.add(new Welfare1Fragment(mActivity, mActivity.getResources().getString(R.string.First_page), mActivity.getDrawable(R.drawable.new_activity_1)));
        mFragments.add(new Welfare1Fragment(mActivity, mActivity.getResources().getString(R.string.Second_page), mActivity.getDrawable(R.drawable.new_activity_2)));
        mViewpager.setAdapter(new SectionsPagerAdapter(mActivity.getSupportFragmentManager(), mFragments));
        mViewpager.setCurrentItem(0);
        mViewpager.setOnTouchListener(onTouchListener);
        mViewpager.setOnPageChangeListener(onPageChangeListener);

        initRadioButton(mFragments.size());
        //定时器，两秒后开始，每四秒钟切换一次
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it never touches the ViewPager; it only
        // posts message 1 to mHandler, which changes the page on the handler's thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (isContinue) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, 2000, 4000);
    }

    /**
     * 根据数据源获取dot数量
     *
     * @param size
     */
    private void initRadioButton(int size) {
        // One radio button is added per page, and the first dot is disabled to mark page 0 as
        // current, matching preIndex starting at 0; the disabling statement sits inside the loop,
        // so it runs on every pass with the same result.
        for (int i = 0; i < size; i++) {
            AppCompatRadioButton button = new AppCompatRadioButton(mActivity);
            button.setButtonDrawable(android.R.color.transparent);//取消单选按钮的圆圈
            button.setBackgroundResource(R.drawable.selector_button);
            // Width and height are set in pixels, so the dot size does not scale with screen
            // density.
            button.setWidth(20);
            button.setHeight(20);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置dot之间的间距
            if (i != 0) {
                // Adding 0.5 before the int cast rounds the dimension to the nearest pixel, so 7.6
                // px becomes 8 and 7.4 px becomes 7; the first dot gets no left margin so the row
                // starts flush.
                layoutParams.setMargins((int)(getResources().getDimension(R.dimen.home_radiobutton_padding) + 0.5f), 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            mViewPageGroup.addView(button, layoutParams);
            //获取第一个dot并设置为不可选状态
            mViewPageGroup.getChildAt(0).setEnabled(false);
        }
    }

    /**
     * Re-enables the previously current dot and disables the dot at position, keeping a single dot
     * marked as current. preIndex only advances when its old child exists; moving from page 0 to
     * page 2 enables child 0, sets preIndex to 2 and disables child 2.
     */
    private void setCurrentDot(int position) {
        if (mViewPageGroup.getChildAt(preIndex) != null) {
            mViewPageGroup.getChildAt(preIndex).setEnabled(true);
            preIndex = position;
        }
        if (mViewPageGroup.getChildAt(position) != null) {
            mViewPageGroup.getChildAt(position).setEnabled(false);
        }
    }

    /**
     * 切换到下一张图片
     */
    Handler mHandler = new Handler() {
        // The no-argument Handler is tied to the looper of the thread that constructs this page,
        // so messages from the timer thread are handled there; any message other than what 1 is
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // With three pages, index steps 1, 2 and then resets to 0. So the value stays
                // below mFragments.size().
                if (index < mFragments.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
                // Changing the item makes the ViewPager call onPageSelected, which sets index to
                // the same value and moves the dot.
                mViewpager.setCurrentItem(index);
            }
        }
    };

    OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                isContinue = false;
            } else {
                isContinue = true;
            }
            // Returning false leaves the event unconsumed, so the ViewPager still handles the
            // swipe itself; this listener only pauses and resumes the timer.
            return false;
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Updating index here makes the next timer tick continue from a page the user swiped
            // to: after a manual swipe to the third of three pages, the next tick wraps to page 0.
            index = position;
            //设置dot的状态
            setCurrentDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Shows the checked-in label only when the saved date for the logged-in resident equals
     * today's date in yyyy-MM-dd form; a missing value or any other date shows the sign-in label.
     * GlobalObjects.mLoginResidentInfo must be set before this runs, since its residentId builds
     * the key.
     */
    public void setSignText() {
        // The key is the resident id followed by -signIn_time, so each resident on the device
        // keeps a separate sign-in date.
        String signInTime = sharedPreferences.getString(GlobalObjects.mLoginResidentInfo.residentId + "-signIn_time", "");
        if (TextUtils.isEmpty(signInTime)) {
            mBtnSignIn.setText(mActivity.getResources().getString(R.string.sign_in));
            return;
        }
        if (signInTime.equals(DateTimeUtil.getCurrentTime("yyyy-MM-dd"))) {
            mBtnSignIn.setText(mActivity.getResources().getString(R.string.Checked_in));
        } else {
            mBtnSignIn.setText(mActivity.getResources().getString(R.string.sign_in));
        }
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Queries the common search URL for up to 100 entries of type 03 and shows at most the first
     * two titles in the news section.
     */
    private void getKnowleage() {
        SearchHomeBean mSearchHomeBean = new SearchHomeBean();
        mSearchHomeBean.areaId = "46223";
        mSearchHomeBean.projectId = "100";
        mSearchHomeBean.serviceCenterId = "101";
        mSearchHomeBean.tradeId = "100";
        mSearchHomeBean.clientId = "110";
        mSearchHomeBean.urlTypeId = "03";
        mSearchHomeBean.page = "1";
        mSearchHomeBean.pageLimit = "100";

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_COMMON_URL, mSearchHomeBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String resultJson, IBean mBean) {
                super.onResult(resultJson, mBean);
                // The result is moved onto the UI thread with runOnUiThread before any view is
                // touched.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in order: no bean shows the access-failed text, isSuccess
                        // false shows the query-failed text, and a null or empty list shows the
                        // no-news text; each case stops there, leaving the title lines untouched.
                        if (mBean == null) {
                            mTxtNoNews.setVisibility(VISIBLE);
                            mTxtNoNews.setText(mActivity.getResources().getString(R.string.Access_failed));
                            return;
                        }
                        SearchHomeBean mSearchHomeBean = (SearchHomeBean) mBean;
                        if (!mSearchHomeBean.isSuccess) {
                            mTxtNoNews.setVisibility(VISIBLE);
                            mTxtNoNews.setText(mActivity.getResources().getString(R.string.Query_failed));
                            return;
                        }
                        if (mSearchHomeBean.resultBean == null) {
                            mTxtNoNews.setVisibility(VISIBLE);
                            mTxtNoNews.setText(mActivity.getResources().getString(R.string.No_latest_news));
                            return;
                        }
                        if (mSearchHomeBean.resultBean.size() <= 0) {
                            mTxtNoNews.setVisibility(VISIBLE);
                            mTxtNoNews.setText(mActivity.getResources().getString(R.string.No_latest_news));
                            return;
                        }
                        mTxtNoNews.setVisibility(GONE);
                        // Both title lines are made visible together; with a single result the
                        // second line is shown but keeps its text from the layout, since only the
                        // first title is set.
                        mTxtNews1.setVisibility(VISIBLE);
                        mTxtNews2.setVisibility(VISIBLE);
                        mTxtNews1.setText(mSearchHomeBean.resultBean.get(0).title);
                        if (mSearchHomeBean.resultBean.size() > 1) {
                            mTxtNews2.setText(mSearchHomeBean.resultBean.get(1).title);
                        }
                        // Both titles open the health knowledge list rather than the specific item
                        // that was tapped.
                        mTxtNews1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.startActivity(new Intent(mActivity, HealthKnowleageActivity.class));
                            }
                        });
                        mTxtNews2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.startActivity(new Intent(mActivity, HealthKnowleageActivity.class));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs the same query as getKnowleage but with type 06 and a page limit of 4, and shows the
     * results as a two-column grid.
     */
    private void getVideo() {
        // The more-videos link is hidden before the request so that it appears only when a reply
        // passes the size check below.
        mTxtSearchMoreVideo.setVisibility(View.GONE);
        SearchHomeBean mSearchHomeBean = new SearchHomeBean();
        mSearchHomeBean.areaId = "46223";
        mSearchHomeBean.projectId = "100";
        mSearchHomeBean.serviceCenterId = "101";
        mSearchHomeBean.tradeId = "100";
        mSearchHomeBean.clientId = "110";
        mSearchHomeBean.urlTypeId = "06";
        mSearchHomeBean.page = "1";
        mSearchHomeBean.pageLimit = "4";

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_COMMON_URL, mSearchHomeBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String resultJson, IBean mBean) {
                super.onResult(resultJson, mBean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These failure and empty checks mirror the news section, in the same
                        // order, but write to the video status text instead.
                        if (mBean == null) {
                            mTxtNoVideo.setVisibility(VISIBLE);
                            mTxtNoVideo.setText(mActivity.getResources().getString(R.string.Access_failed));
                            return;
                        }
                        SearchHomeBean mSearchHomeBean = (SearchHomeBean) mBean;
                        if (!mSearchHomeBean.isSuccess) {
                            mTxtNoVideo.setVisibility(VISIBLE);
                            mTxtNoVideo.setText(mActivity.getResources().getString(R.string.Query_failed));
                            return;
                        }
                        if (mSearchHomeBean.resultBean == null) {
                            mTxtNoVideo.setVisibility(VISIBLE);
                            mTxtNoVideo.setText(mActivity.getResources().getString(R.string.No_recommended_videos));
                            return;
                        }
                        if (mSearchHomeBean.resultBean.size() <= 0) {
                            mTxtNoVideo.setVisibility(VISIBLE);
                            mTxtNoVideo.setText(mActivity.getResources().getString(R.string.No_recommended_videos));
                            return;
                        }
                        mTxtNoVideo.setVisibility(GONE);
                        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mActivity, 2);
                        // A new adapter is built over the returned list on each reply, replacing
                        // any earlier one on the RecyclerView.
                        mVideoShowAdapter = new VideoShowAdapter(mActivity, mSearchHomeBean.resultBean);
                        mRecyclerView.setAdapter(mVideoShowAdapter);
                        mRecyclerView.setLayoutManager(mGridLayoutManager);
                        // The link shows only when more than three videos come back; with a page
                        // limit of 4, that means a full page of results.
                        if (mSearchHomeBean.resultBean.size() > 3) {
                            mTxtSearchMoreVideo.setVisibility(View.VISIBLE);
                        }
                        mVideoShowAdapter.setOnItemClickListener(new VideoShowAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View itemView, int position, CommonUrlBean bean) {
                                Intent mIntent = new Intent(mActivity, PlayVideoActivity.class);
                                // The tapped bean is passed as a JSON string under the
                                // CommonUrlBean extra, so PlayVideoActivity has to read it back
                                // from JSON.
                                mIntent.putExtra("CommonUrlBean", JsonSeriaUtil.beanToJson(bean));
                                mActivity.startActivity(mIntent);
                            }
                        });
                    }
                });
            }
        });
    }

    private String getSign(String ApiId, String AppSecret, String sign_Date) throws NoSuchAlgorithmException {
        String s = ApiId + AppSecret + sign_Date;
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(s.getBytes());
        byte[] bytes = md5.digest();
        Hex mHex = new Hex();
        byte[] bytes1 = mHex.encode(bytes);
        String s1 = new String(bytes1);
        return s1.substring(8, 24);
    }
}
