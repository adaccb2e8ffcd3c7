/*
 * Lists the user's orders and, on a tap, opens a screen chosen from that order's status and type
 * codes. loadData creates MyOrderListPresenter, registers orderListCallback and requests the list,
 * and onRestart requests it again. onSuccess replaces orders and builds a new OrderListAdapter
 * from the same data. The click handler reads orders by position, so it relies on orders and the
 * adapter holding the same list. Every screen started from a tap receives the order number as the
 * "orderNo" extra.
 */
package jbo.DTOwner.view.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.request.MyOrderListPresenter;
import jbo.DTOwner.model.MyOrderListBean;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.adapter.OrderListAdapter;

public class MyOrderListActivity extends BaseNewActivity{
    /**
     * Created only in loadData, so the reload in onRestart depends on loadData having run first.
     */
    private MyOrderListPresenter orderListRequest;
    ImageView backButton;
    TextView titleText;
    ListView orderListView;
    /**
     * Replaced only by a non-empty server result, so click positions line up with the rows the
     * adapter shows.
     */
    private List<MyOrderListBean.ResultBean> orders = new ArrayList<MyOrderListBean.ResultBean>();

    @Override
    public void initViews() {
        backButton = findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.title_center);
        titleText.setText("我的订单");
        orderListView = findViewById(R.id.lv_myOrderList);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                String orderType = orders.get(position).getOrderType();
                String orderStatus = orders.get(position).getOrderStatus();
                // Status is the outer choice and type the inner one. For example, status "9" with
                // type "2" opens WeiXiuOrderDetailActivity, and a status outside "1" to "9"
                // returns without navigating.
                switch (orderStatus){
                    case "1":
                        // For status "1", types "1" to "3" also get the address extra, and any
                        // unknown type returns without opening anything.
                        if (orderType.equals("1")){
                            intent = new Intent(MyOrderListActivity.this,YingJiActivity.class);
                        }else if (orderType.equals("2")){
                            intent = new Intent(MyOrderListActivity.this,WeiXiuActivity.class);
                        }else if (orderType.equals("3")){
                            intent = new Intent(MyOrderListActivity.this,BaoyangActivity.class);
                        }else if (orderType.equals("4")){
                            intent = new Intent(MyOrderListActivity.this, QuickWeixiuActivity.class);
                            // quick repair orders are opened without the address extra
                            break;
                        }else {
                            return;
                        }
                        // Reached only for types "1" to "3": type "4" breaks out above and other
                        // types have already returned.
                        intent.putExtra("detailAddress",orders.get(position).getOrderAddress());
                        break;
                    case "2":
                    // Statuses "2" and "3" start CalledSingleActivity and return here, so they
                    // skip the shared extra step at the end. For type "3" they also send orderType
                    // as the integer 3.
                    case "3":
                        Intent callingIntent = new Intent(MyOrderListActivity.this,CalledSingleActivity.class);
                        callingIntent.putExtra("orderNo",orders.get(position).getOrderNo());
                        if (orderType.equals("3")){
                            callingIntent.putExtra("orderType",3);
                        }
                        startActivity(callingIntent);
                        return;
                    case "4":
                        // For status "4", type "3" goes to BaoyangOrderDetailActivity, and every
                        // other type, including unknown codes, goes to JieDanActivity.
                        if (orderType.equals("3")){
                            intent = new Intent(MyOrderListActivity.this, BaoyangOrderDetailActivity.class);
                        }else {
                            intent = new Intent(MyOrderListActivity.this,JieDanActivity.class);
                        }
                        break;
                    case "5":
                        intent = new Intent(MyOrderListActivity.this,JieDanActivity.class);
                        break;
                    case "6":
                    // For statuses "6" and "7", only types "2" and "4" navigate. Any other type
                    // returns.
                    case "7":
                        if (orderType.equals("2")){
                            intent = new Intent(MyOrderListActivity.this, WeiXiuOrderDetailActivity.class);
                        }else if (orderType.equals("4")){
                            intent = new Intent(MyOrderListActivity.this, QuickWeixiuActivity.class);
                        }else {
                            return;
                        }
                        break;
                    case "8":
                        if (orderType.equals("2")){
                            intent = new Intent(MyOrderListActivity.this, WeiXiuOrderDetailActivity.class);
                        }else if (orderType.equals("4")){
                            intent = new Intent(MyOrderListActivity.this, QuickWeixiuOrderDetailActivity.class);
                        }else {
                            return;
                        }
                        break;
                    // Status "9" is the only status that maps all four types to a detail screen.
                    case "9":
                        if (orderType.equals("1")) {
                            intent = new Intent(MyOrderListActivity.this, YingJiOrderDetailActivity.class);
                        }else if (orderType.equals("2")){
                            intent = new Intent(MyOrderListActivity.this, WeiXiuOrderDetailActivity.class);
                        }else if (orderType.equals("3")){
                            intent = new Intent(MyOrderListActivity.this, BaoyangOrderDetailActivity.class);
                        }else if (orderType.equals("4")){
                            intent = new Intent(MyOrderListActivity.this, QuickWeixiuOrderDetailActivity.class);
                        }else {
                            return;
                        }
                        break;
                    default:
                        return;
                }
                // Every branch that gets here has set intent, because branches with no target
                // return earlier.
                intent.putExtra("orderNo",orders.get(position).getOrderNo());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_my_orderlist);
    }

    @Override
    public void loadData() {
        loadingDialog.show();
        orderListRequest = new MyOrderListPresenter(context);
        orderListRequest.setView(orderListCallback);
        orderListRequest.requestMyOrderList();
    }


    @Override
    protected void onRestart() {
        // Requests the list again whenever the activity comes back from being stopped, so the
        // shown statuses are refetched.
        super.onRestart();
        loadingDialog.show();
        orderListRequest.requestMyOrderList();
    }

    MyOrderListPresenter.MyOrderListView orderListCallback = new MyOrderListPresenter.MyOrderListView() {
        @Override
        public void onSuccess(MyOrderListBean bean) {
            loadingDialog.dismiss();
            // An empty result hides the ListView but leaves orders and the previous adapter
            // unchanged.
            if (bean.getData().size()==0){
                orderListView.setVisibility(View.GONE);
            }else {
                orders = bean.getData();
                orderListView.setVisibility(View.VISIBLE);
                OrderListAdapter adapter = new OrderListAdapter(context,bean.getData());
                orderListView.setAdapter(adapter);
            }
        }

        @Override
        public void onFailure() {
            // On failure only the dialog is closed, and the list keeps whatever it showed before.
            loadingDialog.dismiss();
        }
    };
}
