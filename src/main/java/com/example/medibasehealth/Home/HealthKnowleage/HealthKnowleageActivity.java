/*
 * Shows health knowledge articles from a fixed in-memory list, with a back control that finishes
 * the activity. onCreate inflates the layout, looks up its views, builds two HealthKnowleageBean
 * entries and hands them to HealthKnowleageListviewAdapter to fill the ListView. Tapping a row
 * shows that entry's detail field in a custom toast.
 */
package com.example.medibasehealth.Home.HealthKnowleage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Home.HealthKnowleage.adapter.HealthKnowleageListviewAdapter;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.HealthKnowleageBean;
import com.example.medibasehealth.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthKnowleageActivity extends AppCompatActivity {

    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private ListView mHealthKnowleageListview;
    HealthKnowleageListviewAdapter mHealthKnowleageListviewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_knowleage);
        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mHealthKnowleageListview = (ListView) findViewById(R.id.health_knowleage_listview);
        // The back control finishes this activity and keeps no other state.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The entries are hard-coded. The first gets a one-element list holding "1", and the
        // second a two-element list holding "2" twice. Each list is passed to the bean constructor
        // along with a title.
        List<HealthKnowleageBean> mHealthKnowleageBeanList = new ArrayList<>();
        List<String> item=new ArrayList<>();
        item.add("1");
        mHealthKnowleageBeanList.add(new HealthKnowleageBean("测血糖的4个步骤，你做对了吗？",item));
        List<String> item1=new ArrayList<>();
        item1.add("2");
        item1.add("2");
        mHealthKnowleageBeanList.add(new HealthKnowleageBean("血糖升高不等于糖尿病，教你读懂化验单",item1));
        mHealthKnowleageListviewAdapter=new HealthKnowleageListviewAdapter(this,mHealthKnowleageBeanList);
        mHealthKnowleageListview.setAdapter(mHealthKnowleageListviewAdapter);
        mHealthKnowleageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped row through the adapter's getItem using the ListView
                // position, then shows that item's detail in a ToastUtil built on toast_layout.
                new ToastUtil(HealthKnowleageActivity.this, R.layout.toast_layout, mHealthKnowleageListviewAdapter.getItem(position).detail).show();
            }
        });

    }


}
