/*
 * Shows one product's details and lets the user exchange saved gold for it. initData reads the
 * stored gold count, wires the image pager and fetches details for the id passed in the intent.
 * The callback reaches getMessage as message 2 through sendMsg; getMessage parses the JSON, fills
 * the name, images and indicator dots, and builds the three row sections. The price comes from the
 * top section, and the same price-versus-gold test both greys the exchange button and decides
 * whether a click opens the address screen. A RESULT_OK from that screen opens the success screen.
 */
package com.example.thebells.template.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.template.base.BaseActivity;
import com.example.thebells.template.model.DetailsBean;
import com.example.thebells.template.utils.BellUtils;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.template.view.MyRelative;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Conver_Ok;
import com.syralio.thebells.act.Act_SetAddress;

import java.util.ArrayList;
import java.util.List;

//商品详情界面
public class Act_Product_Details extends BaseActivity implements View.OnClickListener {

    private ImageView mIv_back;

    private LinearLayout mTitle_container;
    private LinearLayout mDetails_coninaer;
    private LinearLayout mDeclare_container;
    private ViewPager mViewPager;

    private LinearLayout mPoint_container;
    private TextView mTv_name;
    private List<String> mData;
    private Button mBtn_exchange;

    private MyPagerAdapter mAdapter;
    private HttpUtils mUtils;
    private String mId;
    /**
     * Stays 0 until a top entry with the gold title is found, and 0 keeps the exchange disabled.
     */
    private int pricesGold=0;
    private int REQUEST_CODE=1;
    /**
     * Gold balance, read once in initData from SPUtils under goldNumber with a default of 0.
     */
    private int allGold;
    @Override
    protected void getMessage(Message msg) {
        switch(msg.what){
            case 2:
                // performar returns null for empty text, or for text without "name"; in that case
                // nothing on screen changes.
                DetailsBean bean = performar((String) msg.obj);
                if (bean != null) {
                    mTv_name.setText(bean.body.name);
                    mData.addAll(bean.body.imgUrl);
                    createPoint(bean.body.imgUrl.size());
                    mAdapter.notifyDataSetChanged();
                    // Takes the first top entry whose title contains the fixed gold label and
                    // parses its data as an integer price. Later matches are ignored.
                    for(int i=0; i<bean.body.top.size(); i++){
                        if(bean.body.top.get(i).title.contains("需要金币")){
                            pricesGold=Integer.parseInt(bean.body.top.get(i).data);
                            break;
                        }
                    }
                    // Example: a price of 500 with 300 gold greys the button, while 800 gold
                    // enables it; a price or balance of 0 also greys it. onClick repeats this
                    // exact test, so the grey state really blocks the exchange.
                    if(pricesGold==0||allGold==0||allGold<pricesGold){
                        mBtn_exchange.setBackgroundResource(R.drawable.address_shape);
                        mBtn_exchange.setTextColor(Color.parseColor("#c0c0c0"));
                    }else{
                        mBtn_exchange.setBackgroundResource(R.drawable.btn_selector);
                        mBtn_exchange.setTextColor(getResources().getColor(R.color.white));
                    }
                    // Rows are appended to the three containers, which are not cleared first.
                    createTitle(bean.body.top);
                    createDetails(bean.body.middle);
                    createDeclare(bean.body.bottom);
                }
                break;
        }    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_details;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPage);
        mPoint_container =(LinearLayout) findViewById(R.id.point_container);
        mTv_name = (TextView) findViewById(R.id.product_name);
        mBtn_exchange =(Button) findViewById(R.id.btn_exchange);

        mTitle_container = (LinearLayout) findViewById(R.id.container_title);
        mDetails_coninaer = (LinearLayout)findViewById(R.id.container_details);
        mDeclare_container = (LinearLayout)findViewById(R.id.container_declare);

        //通用组件
        mIv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        allGold= SPUtils.getInt(Act_Product_Details.this,"goldNumber",0);
        mBtn_exchange.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
        mData = new ArrayList<>();
        mAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mId = getIntent().getStringExtra("id");
        mUtils=new HttpUtils();
        request(mId);
    }

    private void request(String id){
        // The product id becomes part of the path of a GET request.
        String url="http://api.shop.example/crt/commoditydetails/"+id+".do";
        mUtils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<DetailsBean>(){
            @Override
            public void onSuccess(ResponseInfo<DetailsBean> responseInfo) {
                // sendMsg passes the result on to getMessage, which reads it as the JSON string.
                sendMsg(2,responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure only shows a toast, and the screen stays empty.
                Toast.makeText(Act_Product_Details.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses with Gson only when the text is non-empty and contains name; otherwise it returns
     * null.
     */
    public DetailsBean performar(String json){
        DetailsBean data=null;
        if (json != null && json.length() > 0) {
            if (json.contains("name")) {
                Gson gson=new Gson();
                data=gson.fromJson(json, DetailsBean.class);
            }
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_exchange:
                // Uses the same rule as the button colouring in getMessage. It passes the price
                // and the product id to the address screen and waits for its result.
                if(pricesGold!=0&&allGold!=0&&allGold>=pricesGold){
                    Intent intent=new Intent(getApplicationContext(),Act_SetAddress.class);
                    intent.putExtra("pricesGold",pricesGold);
                    intent.putExtra("cid",mId);
                    startActivityForResult(intent,REQUEST_CODE);
                }
                break;
        }
    }

    //创建ViewPager的点
    private void createPoint(int size){
        // Cleared first so that calling this again does not add a second row of dots.
        mPoint_container.removeAllViews();
        for (int i=0;i<size;i++){
            View child=new View(this);
            child.setBackgroundResource(R.drawable.point_normal);
            // Each dot is 7 dp square, and every dot after the first gets a 7 dp left margin. Four
            // dots therefore span 4×7 + 3×7 = 49 dp.
            int width= BellUtils.dip2px(this,7);
            int height=BellUtils.dip2px(this,7);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,height);
            if(i!=0){
                params.leftMargin =BellUtils.dip2px(this,7);
            }else{
                // The first dot starts selected to match page 0.
                child.setBackgroundResource(R.drawable.point_seleted);
            }
            mPoint_container.addView(child,params);
        }

        //设置ViewPager的点的状态
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot, so only the dot at the new position shows as selected.
                int count=mPoint_container.getChildCount();
                for(int i=0;i<count;i++){
                    View view=mPoint_container.getChildAt(i);
                    view.setBackgroundResource(position==i?R.drawable.point_seleted:R.drawable.point_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //标题
    private void createTitle(List<DetailsBean.DetailsTitle> top){
        MyRelative relative;
        for(int i=0;i<top.size();i++){
            // The first row uses the accent colour, and the last row gets true as its flag. With a
            // single entry the first branch wins, so that row gets false.
            if(i==0){
                relative=new MyRelative(this,"#ec414d",false);
                relative.setTv_desc(top.get(i).data);
                relative.setTv_name(top.get(i).title);
            }else if(i==top.size()-1){
                relative=new MyRelative(this,"#000000",true);
                relative.setTv_desc(top.get(i).data);
                relative.setTv_name(top.get(i).title);
            }else{
                relative=new MyRelative(this,"#000000",false);
                relative.setTv_desc(top.get(i).data);
                relative.setTv_name(top.get(i).title);
            }
            mTitle_container.addView(relative);
        }
    }

    //声明
    private void createDeclare(List<DetailsBean.DetailsTitle> bottom){
        MyRelative relative;
        for(int i=0;i<bottom.size();i++){
            // Only the last row gets true as its flag; createDetails follows the same pattern.
            if(i==bottom.size()-1){
                relative=new MyRelative(this,"#000000",true);
                relative.setTv_desc(bottom.get(i).data);
                relative.setTv_name(bottom.get(i).title);
            }else{
                relative=new MyRelative(this,"#000000",false);
                relative.setTv_desc(bottom.get(i).data);
                relative.setTv_name(bottom.get(i).title);
            }
            mDeclare_container.addView(relative);
        }
    }

    //详情
    private void createDetails(List<DetailsBean.DetailsTitle> middle){
        MyRelative relative;
        for(int i=0;i<middle.size();i++){
            if(i==middle.size()-1){
                relative=new MyRelative(this,"#000000",true);
                relative.setTv_desc(middle.get(i).data);
                relative.setTv_name(middle.get(i).title);
            }else{
                relative=new MyRelative(this,"#000000",false);
                relative.setTv_desc(middle.get(i).data);
                relative.setTv_name(middle.get(i).title);
            }
            mDetails_coninaer.addView(relative);
        }
    }

    //ViewPager的适配器
    private class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // The page count follows mData, so the notifyDataSetChanged call after addAll is what
            // makes the images appear.
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the key, so an identity comparison
            // is enough.
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView filled by ImageLoader with the shared options from
            // BaseApplication. destroyItem removes it when it leaves the pager's range.
            ImageView iv=new ImageView(getApplicationContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            String url=mData.get(position);
            ImageLoader.getInstance().displayImage(mData.get(position),iv, BaseApplication.getOptions());
            container.addView(iv);
            return iv;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not examined, so any RESULT_OK result opens the success screen.
        switch(resultCode){
            case Activity.RESULT_OK:
                Intent intent=new Intent(this,Act_Conver_Ok.class);
                startActivity(intent);
                break;
        }
    }

}
