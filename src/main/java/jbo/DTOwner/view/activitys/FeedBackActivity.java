/*
 * Feedback screen where the user enters a contact number and a message. Submitting joins the two
 * into one content string, which FeedBackPresenter sends as JSON, and the activity finishes on
 * success. Tapping the customer service text loads a list of numbers through ServiceListPresenter
 * and shows them in an AccountPickerDialog, and picking one copies it to the clipboard. If that
 * load fails, a fixed list of four entries is shown instead. Both presenters are created in
 * loadData and report back through callbacks here, and each callback dismisses the shared
 * loadingDialog that the click handlers show.
 */
package jbo.DTOwner.view.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.request.FeedBackPresenter;
import jbo.DTOwner.request.ServiceListPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.TextUtil;
import jbo.DTOwner.model.DicBean;
import jbo.DTOwner.model.FeedBackBean;
import jbo.DTOwner.model.user.ServiceListBean;
import jbo.DTOwner.presenter.PostParams.FeedBackParams;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.widget.ClearEditText;
import jbo.DTOwner.view.widget.AccountPickerDialog;

/**
 * 类描述：意见反馈
 */
public class FeedBackActivity extends BaseNewActivity implements FeedBackPresenter.FeedBackView {

    private ImageView backButton;
    private TextView titleView;
    private Button submitButton;

    private EditText feedbackInput;
    private ClearEditText whatsappInput;
    private TextView customerServiceView;

    private FeedBackPresenter feedbackPresenter;
    private ClipboardManager clipboardManager;
    private ServiceListPresenter customerServicePresenter;
    /**
     * Both outcomes close the loading dialog that the customer service click opened. On failure
     * the user still gets a picker, filled from the fixed list in showAccountDialog.
     */
    ServiceListPresenter.ServiceListListener customerServiceCallback = new ServiceListPresenter.ServiceListListener() {
        @Override
        public void onServiceListFailed() {
            loadingDialog.dismiss();
            showAccountDialog();
        }

        @Override
        public void onServiceListSuccess(ServiceListBean response) {
            loadingDialog.dismiss();

            // Each returned string becomes a DicBean.Data with only its item name set, which is
            // the list shape AccountPickerDialog.showDialog takes. The order of the response is
            // kept.
            List<DicBean.Data> items = new ArrayList<>();
            for (String s : response.getMobile()) {
                DicBean.Data data = new DicBean.Data();
                data.setDicItemName(s);
                items.add(data);
            }
            AccountPickerDialog dialog = new AccountPickerDialog(context);
            dialog.setItemListener(new AccountPickerDialog.AccountPickerCallback() {
                @Override
                public void onItemSelected(String id, String name) {
                    // Only the first callback argument is copied to the clipboard; the second is
                    // ignored. The toast appears only when a clipboard service was found.
                    if (getClipboardManager() != null) {
                        getClipboardManager().setPrimaryClip(
                                ClipData.newPlainText(null, id));
                        CommonUtil.showToast(context, "Sukses menyalin");
                    }
                }
            });
            dialog.showDialog(items);
        }
    };

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText("Feedback");
        submitButton = (Button) findViewById(R.id.confirm_feedback);
        feedbackInput = (EditText) findViewById(R.id.edt_feedback);
        whatsappInput = (ClearEditText) findViewById(R.id.AkunWhatapp);
        customerServiceView = (TextView) findViewById(R.id.CustomerService);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact field is checked first, so with both fields empty only its toast
                // appears and no request is sent.
                if (TextUtil.isEditTextEmpty(whatsappInput)) {
                    CommonUtil.showToast(context, "Silakan tinggalkan nomor WhatsApp Anda sehingga layanan pelanggan dapat menghubungi Anda");
                } else if (TextUtil.isEditTextEmpty(feedbackInput)) {
                    CommonUtil.showToast(context, "Silahkan ketik pertanyaan");
                } else {
                    loadingDialog.show();
                    FeedBackParams params = new FeedBackParams();
                    // Both inputs are packed into the single content field. For example, contact
                    // 123 and text hello give whatsApp:123,hello. The contact goes through
                    // TextUtil while the message is read raw from the EditText.
                    params.setContent("whatsApp:" + TextUtil.getEditTextContent(whatsappInput) + "," + feedbackInput.getText().toString());
                    feedbackPresenter.submitFeedBack(JsonUtil.toJson(params));
                }
            }
        });
        customerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                customerServicePresenter.loadServiceList();
            }
        });
    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void loadData() {
        // The click handlers set up in initViews call these presenters and the callbacks above, so
        // those handlers assume loadData has already run.
        feedbackPresenter = new FeedBackPresenter(context);
        feedbackPresenter.setView(this);
        customerServicePresenter = new ServiceListPresenter(context);
        customerServicePresenter.setListener(customerServiceCallback);
    }


    /**
     * Looks up the system clipboard service on first use and keeps it in clipboardManager for
     * later calls. Callers still check for null because getSystemService can return null.
     */
    private ClipboardManager getClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    /**
     * Fallback list used when the service list request fails. It has four fixed entries, and the
     * first callback argument is copied, the same as on the success path.
     */
    private void showAccountDialog() {
        List<DicBean.Data> items = new ArrayList<>();
        DicBean.Data data1 = new DicBean.Data();
        data1.setDicItemName("81200000001");
        DicBean.Data data2 = new DicBean.Data();
        data2.setDicItemName("81200000002");
        DicBean.Data data3 = new DicBean.Data();
        data3.setDicItemName("81200000003");
        DicBean.Data data4 = new DicBean.Data();
        data4.setDicItemName("81200000004");
        items.add(data1);
        items.add(data2);
        items.add(data3);
        items.add(data4);
        AccountPickerDialog dialog = new AccountPickerDialog(context);
        dialog.setItemListener(new AccountPickerDialog.AccountPickerCallback() {
            @Override
            public void onItemSelected(String account, String accountNo) {
                if (getClipboardManager() != null) {
                    getClipboardManager().setPrimaryClip(
                            ClipData.newPlainText(null, account));
                    CommonUtil.showToast(context, "Sukses menyalin");
                }
            }
        });
        dialog.showDialog(items);
    }

    @Override
    public void onFeedBackSuccess(FeedBackBean response) {
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void onFeedBackError() {
        loadingDialog.dismiss();
    }
}
