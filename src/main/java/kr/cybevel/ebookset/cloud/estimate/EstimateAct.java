/*
 * Hosts a single-screen editor for estimate and charge documents, and for the customers, items and
 * own-company details they draw on; setLayout switches between its panels by toggling their
 * visibility. Startup runs init, which binds views and listeners, sets up EstimateData, asks
 * EstimateDBManager to process my-company, customer, item and estimate data, and then starts
 * EstimateTask. setList creates the three list adapters only when that task's message reaches
 * mHandler, so every action that notifies an adapter depends on that message having arrived. The
 * lists live in the EstimateData singleton and the adapters share them by reference. This class
 * keeps only cursor state: the edit mode, the edited estimate position, the selected customer
 * index, and the current customer and item positions. Saving gathers the registration form into an
 * EstimateInfo for the DB manager, and preview draws a saved estimate onto a fixed-size bitmap
 * shown in a dialog.
 */
package kr.cybevel.ebookset.cloud.estimate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.db.EstimateDB;
import kr.cybevel.ebookset.cloud.db.EstimateDBManager;
import kr.cybevel.ebookset.cloud.estimate.data.CustomerInfo;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateInfo;
import kr.cybevel.ebookset.cloud.estimate.data.ItemEstiInfo;
import kr.cybevel.ebookset.cloud.estimate.data.ItemInfo;
import kr.cybevel.ebookset.cloud.estimate.data.MyComInfo;
import kr.cybevel.ebookset.cloud.estimate.task.EstimateTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EstimateAct extends Activity{
    private static final String TAG = "EstimateAct";


    /**
     * Holds the most recently rendered form. processEstiDisplay recycles the old one before it
     * draws a new one, so at most one form bitmap is kept, and onDestroy recycles whatever is
     * left.
     */
    private Bitmap mBitmapForm = null;
    /**
     * The logo and the two seal bitmaps are loaded only in the success branch of mHandler. After a
     * failed load they stay null, so the form's image views are given null bitmaps.
     */
    private Bitmap mBitmapLogo = null;
    private Bitmap mBitmapMycomSeal = null;
    private Bitmap mBitmapPerSeal = null;

    /**
     * A sentinel for mSelectCustomerIdx, kept apart from -1 (nothing picked) and from a customer
     * list index of 0 or more. The edit and copy loaders set it so that a save keeps the customer
     * already stored on the estimate instead of looking one up in the customer list.
     */
    final int ESTI_SEL_CUSTOMER_FROM_DB = -2;

    /**
     * These three calendars back the registration, payment deadline and effective date text views.
     * The date pickers open on their current values, and all save paths read their millisecond
     * times.
     */
    private Calendar mEstiRegCalendar;
    private Calendar mEstiDeadLineCalendar;
    private Calendar mEstiEffectiveCalendar;
    /**
     * -1 after clearRegEsti, ESTI_SEL_CUSTOMER_FROM_DB after loading an existing estimate,
     * otherwise the customer list index chosen through processSelectCustomer.
     */
    private int mSelectCustomerIdx;
    /**
     * The estimate list index of the record being edited or copied, or of the record just
     * inserted; clearRegEsti resets it to -1. processUpdateEsti and processCopyInsertEsti index
     * the estimate list with it directly.
     */
    private int mCurEstiEditPosition;

    /**
     * Each value names the panel that setLayout shows. ESTA_TOP shows the top menu layer and
     * leaves the panels inside the main layer as they were.
     */
    private enum LAYOUT_ESTA {
        ESTA_TOP, ESTA_REG, ESTA_LIST, CUSTOMER_LIST, CUSTOMER_SHOW, CUSTOMER_EDIT, ITEM_LIST, ITEM_SHOW, ITEM_EDIT,
        MYCOM_SHOW, MYCOM_EDIT
    }

    // top
    private View mLayTop;
    /**
     * setLayout keeps this main layer and mLayTop in opposite states: one is VISIBLE while the
     * other is GONE.
     */
    private View mLayMain;

    LayoutInflater mInflater;

    /**
     * The footer buttons act as section tabs. setLayout disables the button of the section that is
     * currently shown and enables the other three.
     */
    private ImageButton mBtnTopEstimate;
    private ImageButton mBtnTopCustomer;
    private ImageButton mBtnTopItem;
    private ImageButton mBtnTopInfo;

    // lay
    private View mLayEstiReg;
    private View mLayEstiList;
    private View mLayCustomerList;
    private View mLayCustomerShow;
    private View mLayCustomerEdit;
    private View mLayItemList;
    private View mLayItemShow;
    private View mLayItemEdit;
    private View mLayMycomShow;
    private View mLayMycomEdit;

    // 견적서 등록
    private TextView mTxtEsiRegCustomer;
    private EditText mEditEstiName;
    private TextView mTxtEstiRegDate;
    private EditText mEditEstiNum;
    private TextView mTxtEstiModDoneMonth;
    private TextView mTxtEstiModDoneDay;
    private TextView mTxtEstiModPayMonth;
    private TextView mTxtEstiModPayDay;
    private EditText mEditEstiOpinion;
    private TextView mTxtEstiPayDeadLine;
    private EditText mEditEstiPayLocation;
    private TextView mTxtEstiEffectiveDate;

    private TextView mTxtEstiRegNameLabel;
    private TextView mTxtEstiRegNumLabel;
    private TextView mTxtEstiTempl;
    private TextView mTxtEstiType;

    private View mBtnEstiItemFrmList;
    private View mBtnEstiItemFrmNew;

    /**
     * Holds one inflated row per entry of EstimateData's selected item list. Each row's tag is its
     * ItemEstiInfo, and the delete handler uses that tag to remove the entry from the list and the
     * row from this container together.
     */
    private LinearLayout mLayEstiRegItem;

    /**
     * Chooses which save path the save and preview buttons take. While it is NONE, neither button
     * saves anything.
     */
    private ESTI_EDIT_MODE mEstiEditMode;

    // 견적서 리스트
    private ListView mListEsti;
    private EstiAdapter mEstiAdapter;

    /**
     * Created by showProgress when an estimate row is tapped. closeProgress dismisses it and sets
     * it back to null.
     */
    ProgressDialog mProgress;
    private FrameLayout mLayActPar;
    // 고객
    private ListView mListCustomer;
    private CustomerAdapter mCustomerAdapter;
    private View mBtnCustomerMod;
    private TextView mTxtCustomerName;
    private TextView mTxtCustomerPost;
    private TextView mTxtCustomerAdd;
    private TextView mTxtCustomerPerson;
    private TextView mTxtCustomerTel;
    private TextView mTxtCustomerFax;

    private EditText mEditCustomerName;
    private EditText mEditCustomerPost;
    private EditText mEditCustomerAdd;
    private EditText mEditCustomerPerson;
    private EditText mEditCustomerTel;
    private EditText mEditCustomerFax;

    /**
     * -1 tells checkCustomer to insert a new customer. Any other value is the index of the
     * customer that is shown or edited, and the save updates that entry in place.
     */
    private int mCurCustomerPos;

    // 아이템
    private ListView mListItem;
    private ItemAdapter mItemAdapter;
    private View mBtnItemMod;
    private TextView mTxtItemName;
    private TextView mTxtItemPlan;
    private TextView mTxtItemMemo;
    private TextView mTxtItemPrice;

    private EditText mEditItemName;
    private EditText mEditItemPlan;
    private EditText mEditItemMemo;
    private EditText mEditItemPrice;

    /**
     * Follows the same rule as mCurCustomerPos, but for the item list and checkItem.
     */
    private int mCurItemPos;

    // MyCom
    private TextView mTxtMyComName;
    private TextView mTxtMyComPost;
    private TextView mTxtMyComAdd;
    private TextView mTxtMyComPerson;
    private TextView mTxtMyComTel;
    private TextView mTxtMyComFax;

    private EditText mEditMyComName;
    private EditText mEditMyComPost;
    private EditText mEditMyComAdd;
    private EditText mEditMyComPerson;
    private EditText mEditMyComTel;
    private EditText mEditMyComFax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up every view with
        // findViewById.
        setContentView(R.layout.estimate_act);

        init();
    }

    private void init() {
        // Registers this instance in the shared EBookCommonData holder. onDestroy sets it back to
        // null.
        EBookCommonData.setEstiAct(this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLayTop = findViewById(R.id.lay_estimate_top);
        mLayMain = findViewById(R.id.lay_estimate_main);

        // The screen opens on the top menu with the main panel layer hidden.
        mLayTop.setVisibility(View.VISIBLE);
        mLayMain.setVisibility(View.GONE);

        mBtnTopEstimate = (ImageButton) findViewById(R.id.btn_foot_esti);
        mBtnTopCustomer = (ImageButton) findViewById(R.id.btn_foot_customer);
        mBtnTopItem = (ImageButton) findViewById(R.id.btn_foot_item);
        mBtnTopInfo = (ImageButton) findViewById(R.id.btn_foot_mycom);

        // This matches the footer state that setLayout gives the estimate sections, so the
        // Estimate tab starts disabled.
        mBtnTopEstimate.setEnabled(false);
        mBtnTopCustomer.setEnabled(true);
        mBtnTopItem.setEnabled(true);
        mBtnTopInfo.setEnabled(true);

        mBtnTopEstimate.setOnClickListener(mLayListener);
        mBtnTopCustomer.setOnClickListener(mLayListener);
        mBtnTopItem.setOnClickListener(mLayListener);
        mBtnTopInfo.setOnClickListener(mLayListener);

		findViewById(R.id.btn_top_add_esta).setOnClickListener(mLayListener);
		findViewById(R.id.btn_top_esta_list).setOnClickListener(mLayListener);
		findViewById(R.id.btn_top_customer_list).setOnClickListener(mLayListener);
		findViewById(R.id.btn_top_item_list).setOnClickListener(mLayListener);
		findViewById(R.id.btn_top_mycom_show).setOnClickListener(mLayListener);

        mLayEstiReg = findViewById(R.id.lay_esti_reg);
        mLayEstiList = findViewById(R.id.lay_esti_list);

        mLayCustomerList = findViewById(R.id.lay_customer_list);
        mLayCustomerShow = findViewById(R.id.lay_customer_show);
        mLayCustomerEdit = findViewById(R.id.lay_customer_edit);

        mLayItemList = findViewById(R.id.lay_item_list);
        mLayItemShow = findViewById(R.id.lay_item_show);
        mLayItemEdit = findViewById(R.id.lay_item_edit);

        mLayMycomShow = findViewById(R.id.lay_mycom_show);
        mLayMycomEdit = findViewById(R.id.lay_mycom_edit);


        findViewById(R.id.btn_esta_list_home).setOnClickListener(mLayListener);
        findViewById(R.id.btn_customer_list_home).setOnClickListener(mLayListener);
        findViewById(R.id.btn_item_list_home).setOnClickListener(mLayListener);
        findViewById(R.id.btn_mycom_home).setOnClickListener(mLayListener);

        findViewById(R.id.btn_esta_list_add).setOnClickListener(mLayListener);
        findViewById(R.id.btn_customer_list_add).setOnClickListener(mLayListener);
        findViewById(R.id.btn_item_list_add).setOnClickListener(mLayListener);

        findViewById(R.id.btn_mycom_mod).setOnClickListener(mLayListener);

        findViewById(R.id.btn_reg_esta_to_list).setOnClickListener(mLayListener);
        findViewById(R.id.btn_customer_show_to_list).setOnClickListener(mLayListener);
        findViewById(R.id.btn_item_to_list).setOnClickListener(mLayListener);
        findViewById(R.id.btn_mycom_edit_cancel).setOnClickListener(mLayListener);

        // These calls only bind views and listeners. No list data is shown until setList runs from
        // mHandler.
        initMyCom();
        initItem();
        initCustomer();
        initEsti();

        // The shared data holder is set up before the DB manager calls below and before setList
        // later wraps the lists it returns.
        EstimateData.init();

        // Each call gets the DB manager singleton with this activity as context. The estimate list
        // is processed last, after the my-company, customer and item data.
        EstimateDBManager.getInstance(this).processMyCom();
        EstimateDBManager.getInstance(this).processCustomerList();
        EstimateDBManager.getInstance(this).processItemList();

        EstimateDBManager.getInstance(this).processEstimateList();

        // The task reports its result to mHandler with MSG_GET_ESTIMATE_SUCCESS or MSG_GET_ESTIMATE_FAIL.
        new EstimateTask(this, mHandler).execute();
    }

    private void initEsti() {
        // No form is open yet, so the save and preview buttons do nothing until an add, edit or
        // copy action sets a mode.
        mEstiEditMode = ESTI_EDIT_MODE.NONE;

        mTxtEsiRegCustomer = (TextView) findViewById(R.id.txt_esti_reg_customer);
        mEditEstiName = (EditText) findViewById(R.id.edit_reg_esti_name);

        mTxtEstiRegDate = (TextView) findViewById(R.id.txt_reg_date);
        mEditEstiNum = (EditText) findViewById(R.id.edit_esti_num);

        mTxtEstiModDoneMonth = (TextView) findViewById(R.id.txt_esti_mod_done_month);
        mTxtEstiModDoneDay = (TextView) findViewById(R.id.txt_esti_mod_done_day);

        mTxtEstiModPayMonth = (TextView) findViewById(R.id.txt_esti_mod_pay_month);
        mTxtEstiModPayDay = (TextView) findViewById(R.id.txt_esti_mod_pay_day);

        mEditEstiOpinion = (EditText) findViewById(R.id.edit_esti_opini);
        mTxtEstiTempl = (TextView) findViewById(R.id.txt_esti_mod_templ);

        mBtnEstiItemFrmList = findViewById(R.id.btn_item_frm_list);
        mBtnEstiItemFrmNew = findViewById(R.id.btn_item_frm_new);

        // Choosing items from the list and choosing a customer both go through mEstiListener,
        // which opens the matching selection dialog.
        mBtnEstiItemFrmList.setOnClickListener(mEstiListener);
        mTxtEsiRegCustomer.setOnClickListener(mEstiListener);

        mTxtEstiPayDeadLine = (TextView) findViewById(R.id.txt_pay_deadline);
        mEditEstiPayLocation = (EditText) findViewById(R.id.edit_esti_pay_location);
        mTxtEstiEffectiveDate = (TextView) findViewById(R.id.txt_esti_effective);

        mTxtEstiType = (TextView) findViewById(R.id.txt_esti_type);
        mLayEstiRegItem = (LinearLayout) findViewById(R.id.lay_esti_reg_item);

        mTxtEstiRegDate.setOnClickListener(mEstiListener);
        mTxtEstiPayDeadLine.setOnClickListener(mEstiListener);
        mTxtEstiEffectiveDate.setOnClickListener(mEstiListener);

        mTxtEstiModDoneMonth.setOnClickListener(mEstiListener);
        mTxtEstiModDoneDay.setOnClickListener(mEstiListener);

        mTxtEstiModPayMonth.setOnClickListener(mEstiListener);
        mTxtEstiModPayDay.setOnClickListener(mEstiListener);
        mTxtEstiTempl.setOnClickListener(mEstiListener);

        mBtnEstiItemFrmNew.setOnClickListener(mEstiListener);

        findViewById(R.id.btn_reg_esta_save).setOnClickListener(mEstiListener);

        mListEsti = (ListView) findViewById(R.id.list_esti);

        // All three dates start at the current moment. clearRegEsti later replaces these instances
        // with new ones.
        mEstiRegCalendar = Calendar.getInstance();
        mEstiDeadLineCalendar = Calendar.getInstance();
        mEstiEffectiveCalendar = Calendar.getInstance();

        mTxtEstiType.setText(R.string.esti_title);
        // The save paths unbox this tag as an Integer. Setting it here means a save works even if
        // the type selector is never touched.
        mTxtEstiType.setTag(EstimateDB.ESTI_TYPE_VALUE_ESTI);
        mTxtEstiType.setOnClickListener(mEstiListener);

        findViewById(R.id.btn_reg_esta_preview).setOnClickListener(mEstiListener);
        mLayActPar = (FrameLayout) findViewById(R.id.esti_act_par);

        mTxtEstiRegNameLabel = (TextView) findViewById(R.id.txt_reg_esti_label);
        mTxtEstiRegNumLabel = (TextView) findViewById(R.id.txt_reg_estinum_label);
    }

    /**
     * Switches the name and number labels of the registration form between estimate wording (true)
     * and charge wording (false). clearRegEsti calls it with true, and the edit and copy loaders
     * call it to match the loaded estimate type.
     */
    void setEstiLabel(boolean isEsti) {
        if (isEsti) {
            mTxtEstiRegNameLabel.setText(R.string.esti_customer_sign);
            mTxtEstiRegNumLabel.setText(R.string.esti_num);
        } else {
            mTxtEstiRegNameLabel.setText(R.string.esti_charge_name_label);
            mTxtEstiRegNumLabel.setText(R.string.charge_num);
        }
    }

    /**
     * Returns the same listener that processSelectItemFromDB and processSelectItem attach to the
     * edit and delete buttons of each registration item row.
     */
    public View.OnClickListener getEstiItemListListener() {
        return mEstiItemListListener;
    }

    private View.OnClickListener mEstiItemListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button sits two levels below its row, so the grandparent is the RelativeLayout
            // row and its tag is the ItemEstiInfo the row shows.
            View parView = (View)v.getParent().getParent();
            final ItemEstiInfo itemDel = (ItemEstiInfo) parView.getTag();

            switch (v.getId()) {
                case R.id.btn_item_del:
                    // Removes by object rather than by index, so the right entry goes even after
                    // earlier rows were deleted. The view is removed in the same step, which keeps
                    // list and rows in step.
                    EstimateData.getIns().getSelectItemList().remove(itemDel);
                    mLayEstiRegItem.removeView(parView);
                    break;
                case R.id.btn_item_edit:
                    // The dialog gets the row itself, so the item it edits is the one in the row's
                    // tag.
                    new ItemEditDialog(EstimateAct.this, (RelativeLayout)parView).show();
                    break;
            }
        }
    };

    private View.OnClickListener mEstiListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_reg_date:
                    // DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so
                    // the calendar values are passed through unchanged.
                    new DatePickerDialog(EstimateAct.this, mDateSetListener, mEstiRegCalendar.get(Calendar.YEAR),
                            mEstiRegCalendar.get(Calendar.MONTH),
                            mEstiRegCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.txt_pay_deadline:
                    new DatePickerDialog(EstimateAct.this, mDateDeadlineSetListener, mEstiDeadLineCalendar.get(Calendar.YEAR),
                            mEstiDeadLineCalendar.get(Calendar.MONTH),
                            mEstiDeadLineCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.txt_esti_effective:
                    new DatePickerDialog(EstimateAct.this, mDateEffectiveSetListener, mEstiEffectiveCalendar.get(Calendar.YEAR),
                            mEstiEffectiveCalendar.get(Calendar.MONTH),
                            mEstiEffectiveCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.txt_esti_mod_done_month:
                    // The boolean picks the month picker (true) or the day picker (false). The
                    // dialog writes its choice into the TextView it is given, and the save paths
                    // read it back from there.
                    new DateSelectDialog(EstimateAct.this, (TextView) v, true).show();
                    break;
                case R.id.txt_esti_mod_done_day:
                    new DateSelectDialog(EstimateAct.this, (TextView) v, false).show();
                    break;
                case R.id.txt_esti_mod_pay_month:
                    new DateSelectDialog(EstimateAct.this, (TextView) v, true).show();
                    break;
                case R.id.txt_esti_mod_pay_day:
                    new DateSelectDialog(EstimateAct.this, (TextView) v, false).show();
                    break;
                case R.id.txt_esti_mod_templ: {
                    new TemplateSelectDialog(EstimateAct.this, (TextView) v).show();
                }
                break;
                case R.id.txt_esti_reg_customer:
                    showCustomerSel();
                    break;
                case R.id.txt_esti_type:
                    new TitleSelectDialog(EstimateAct.this, (TextView) v).show();
                    break;
                case R.id.btn_item_frm_list:
                    showItemSel();
                    break;
                case R.id.btn_item_frm_new:
                    // Here the dialog gets the item container, where a new item is to be added,
                    // instead of one existing row.
                    new ItemEditDialog(EstimateAct.this, mLayEstiRegItem).show();
                    break;
                case R.id.btn_reg_esta_save: {

                    // When the mode is NONE, no branch matches and the click is ignored.
                    if (mEstiEditMode == ESTI_EDIT_MODE.EDIT_MODE) {
                        processUpdateEsti();
                    } else if (mEstiEditMode == ESTI_EDIT_MODE.ADD_MODE) {
                        processInsertEsti();
                    } else if (mEstiEditMode == ESTI_EDIT_MODE.COPY_MODE) {
                        processCopyInsertEsti();
                    }
                }
                break;
                case R.id.btn_reg_esta_preview:
                    processSaveAndShow();
                    break;
            }
        }
    };

    /**
     * Formats with the pattern yyyy-MM-dd, that is a four-digit year, then a two-digit month and a
     * two-digit day separated by hyphens, in the default time zone.
     */
    void calandarToTextView(Calendar calendar, TextView v) {
        v.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
    }

    /**
     * Resets the registration form to a blank new estimate. It does not set mEstiEditMode, so each
     * caller sets ADD_MODE right after calling it.
     */
    void clearRegEsti() {
        mCurEstiEditPosition = -1;
        mSelectCustomerIdx = -1;
        EstimateData.getIns().getSelectItemList().clear();
        // The selected item list and its rows are cleared together so that they stay in step.
        mLayEstiRegItem.removeAllViews();
        mEditEstiName.setText("");
        mEditEstiNum.setText("");
        mTxtEstiModDoneMonth.setText("");
        mTxtEstiModDoneDay.setText("");
        mTxtEstiModPayMonth.setText("");
        mTxtEstiModPayDay.setText("");
        mEditEstiOpinion.setText("");
        mEditEstiPayLocation.setText("");
        mTxtEstiTempl.setText("");
        // A null template tag makes every save path stop with the input-data toast until a
        // template is chosen.
        mTxtEstiTempl.setTag(null);

        // 회사 선택
        mTxtEsiRegCustomer.setText(R.string.select_company);

        // New Calendar instances put all three dates back to today and drop any date picked
        // before.
        mEstiRegCalendar = Calendar.getInstance();
        calandarToTextView(mEstiRegCalendar, mTxtEstiRegDate);
        mEstiDeadLineCalendar = Calendar.getInstance();
        calandarToTextView(mEstiDeadLineCalendar, mTxtEstiPayDeadLine);
        mEstiEffectiveCalendar = Calendar.getInstance();
        calandarToTextView(mEstiEffectiveCalendar, mTxtEstiEffectiveDate);

        mTxtEstiType.setText(R.string.esti_title);
        mTxtEstiType.setTag(EstimateDB.ESTI_TYPE_VALUE_ESTI);
        setEstiLabel(true);
    }


    /**
     * Fills the inflated form layout (type is a layout resource id) with the estimate, the company
     * and item data, then draws it onto a new bitmap sized for that layout. The caller owns the
     * returned bitmap and must recycle it.
     */
    private Bitmap getEstiFormBitmap(int type, EstimateInfo esti, ArrayList<ItemEstiInfo> itemAllList) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        MyComInfo myCom = EstimateData.getIns().getMyComInfo();

        String numText = "";


        // Inflated with no parent, so the view is never attached to a window and must be measured
        // and laid out by hand below.
        LinearLayout layoutContent = (LinearLayout) mInflater.inflate(type, null);
        TextView txtShow;

        // Only the exact estimate value gets estimate wording, and anything else is treated as a
        // charge. The save paths only ever store one of these two values.
        if (esti.getEstiType() == EstimateDB.ESTI_TYPE_VALUE_ESTI) {
            ((TextView) layoutContent.findViewById(R.id.txt_form_title)).setText(R.string.esti_title);
            numText = getString(R.string.esti_num);
        } else {
            ((TextView) layoutContent.findViewById(R.id.txt_form_title)).setText(R.string.esti_charge_title);
            numText = getString(R.string.charge_num);
        }


        // top left text
        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_customer_name);
        // The customer name and person come from the CustomerInfo stored on the estimate, not from
        // the current customer list.
        txtShow.setText(esti.getCustomerInfo().getCompanyName());

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_customer_person_name);
        txtShow.setText(esti.getCustomerInfo().getPerson());

        String txtRegDate = getString(R.string.esti_reg_date) + " " +
                dateFormat.format(new Date(esti.getRegDate()));
        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_reg_date);
        txtShow.setText(txtRegDate);

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_esti_num);
        txtShow.setText(numText + " " + esti.getEstiNum());

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_pay_date);
        txtShow.setText(dateFormat.format(new Date(esti.getPayDeadline())));

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_pay_location);
        txtShow.setText(esti.getPayLocation());

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_effectiv_date);
        txtShow.setText(dateFormat.format(new Date(esti.getEffectiveDate())));

        // Finish and pay dates are stored as "month-day" strings built by the save paths. The
        // limit -1 keeps empty parts, so an unpicked month or day ("-") reads as "". For example,
        // finish "m1-d1" and pay "m2-d2" produce m1 + month + " " + d1 + sum + two spaces + m2 +
        // month + " " + d2 + day_pay.
        String[] strFinishSplits = esti.getFinishDate().split("-", -1);
        String[] strPaySplits = esti.getPayDate().split("-", -1);
        String txtMonth = getString(R.string.month);
        String txtSum = getString(R.string.sum);
        String txtDayPay = getString(R.string.day_pay);

        String txtPayDay = strFinishSplits[0] +
                txtMonth +
                " " +
                strFinishSplits[1] +
                txtSum +
                "  " +
                strPaySplits[0] +
                txtMonth +
                " " +
                strPaySplits[1] +
                txtDayPay;

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_pay_condition);
        txtShow.setText(txtPayDay);

        ImageView imgShow = (ImageView) layoutContent.findViewById(R.id.img_form_mycom_logo);
        imgShow.setImageBitmap(mBitmapLogo);

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_mycom_name);
        txtShow.setText(myCom.getName());

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_mycom_post);
        txtShow.setText(myCom.getPosNum());

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_mycom_add);
        txtShow.setText(myCom.getAddress());

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_mycom_tel);
        txtShow.setText(myCom.getPhoneNum());

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_mycom_fax);
        txtShow.setText(myCom.getFax());

        imgShow = (ImageView) layoutContent.findViewById(R.id.img_form_mycom_sign);
        imgShow.setImageBitmap(mBitmapMycomSeal);

        // The tax comes from EBookUtil.getTax applied to the net price. Both the bottom total and
        // the top total show price plus tax. With %,d and comma grouping, a price of 1234567 is
        // shown as 1,234,567.
        int taxSum = EBookUtil.getTax(esti.getPrice());
        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_bottom_price_sum);
        txtShow.setText(String.format("%,d", (esti.getPrice())));

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_bottom_tax_sum);
        txtShow.setText(String.format("%,d", (taxSum)));

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_bottom_sum);
        txtShow.setText(String.format("%,d", (esti.getPrice() + taxSum)));

        txtShow = (TextView) layoutContent.findViewById(R.id.txt_form_top_sum);
        txtShow.setText(String.format("%,d", (esti.getPrice() + taxSum)));

        imgShow = (ImageView) layoutContent.findViewById(R.id.img_form_mycom_p_sign);
        imgShow.setImageBitmap(mBitmapPerSeal);

        // Fills rows that already exist in the form layout. Item i goes into child i + 1, and only
        // the even child indexes 0, 2, 4, 6 and 8 are read as the text cells of a row.
        int itemSize = itemAllList.size();
        LinearLayout lay = (LinearLayout) layoutContent.findViewById(R.id.lay_form_item_data);
        ItemEstiInfo tempItem;
        LinearLayout child;
        View rChild;
        TextView txtName, txtQty, txtPrice, txtItemSum, txtRemak;

        // row 0 of the item table is the header
        for (int i = 0; i < itemSize; i++) {
            tempItem = itemAllList.get(i);
            rChild = lay.getChildAt(i + 1);
            // getChildAt returns null past the last row, so items beyond the rows the layout
            // provides fail this check and are not drawn.
            if (rChild instanceof LinearLayout) {
                child = (LinearLayout) rChild;
                txtName = (TextView) child.getChildAt(0);
                txtQty = (TextView) child.getChildAt(2);
                txtPrice = (TextView) child.getChildAt(4);
                txtItemSum = (TextView) child.getChildAt(6);
                txtRemak = (TextView) child.getChildAt(8);
                txtName.setText(tempItem.getName());
                txtQty.setText(String.valueOf(tempItem.getQty()));
                // The price is stored as text and parsed on each use, so text that is not a number
                // throws here. Example: price "1500" with quantity 3 shows 1,500 and a line sum of
                // 4,500.
                txtPrice.setText(String.format("%,d", Integer.parseInt(tempItem.getPrice())));
                txtItemSum.setText(String.format("%,d", Integer.parseInt(tempItem.getPrice()) * tempItem.getQty()));
                txtRemak.setText(tempItem.getMemo());
            }
        }

        // esti_form_1 is drawn landscape at 1152 by 864 pixels, and every other template is drawn
        // portrait with the sides swapped.
        int w = 1152;
        int h = 864;

        if (type != R.layout.esti_form_1) {
            w = 864;
            h = 1152;
        }

        // ARGB_8888 takes four bytes per pixel, so either size needs 1152 × 864 × 4 = 3,981,312
        // bytes.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // The inflated layout has no parent, so it must be measured with EXACTLY specs at the
        // bitmap size and laid out before drawing. Without this it has zero size and draws
        // nothing onto the canvas.
        layoutContent.setDrawingCacheEnabled(true);
        layoutContent.measure(View.MeasureSpec.makeMeasureSpec(c.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(c.getHeight(), View.MeasureSpec.EXACTLY));
        layoutContent.layout(0, 0, layoutContent.getMeasuredWidth(), layoutContent.getMeasuredHeight());
        layoutContent.draw(c);

        return b;
    }

    /**
     * Renders the estimate at the given list position and shows it in ShowFormDialog. The row
     * click calls showProgress before this method; this method closes the progress dialog itself
     * only when no bitmap was produced.
     */
    private void processEstiDisplay(int position) {
        EstimateInfo esti = EstimateData.getIns().getEstiList().get(position);

        // The item rows come from the DB by the estimate's idx, not from the selected item list of
        // the registration form.
        ArrayList<ItemEstiInfo> itemAllList = EstimateDBManager.getInstance(this).getEstiItemList(esti.getIdx());

        // The previous form is recycled first, so repeated previews do not pile up bitmaps.
        if (mBitmapForm != null && !mBitmapForm.isRecycled()) {
            mBitmapForm.recycle();
        }

        // formType indexes ESTI_TEMPL_KEY_ARRAY, which supplies the layout resource that
        // getEstiFormBitmap inflates.
        mBitmapForm = getEstiFormBitmap(EstimateData.ESTI_TEMPL_KEY_ARRAY[esti.getFormType()], esti, itemAllList);

        if (mBitmapForm != null) {
            // Orientation is released to the sensor before the form dialog opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            new ShowFormDialog(this, mBitmapForm).show();
        } else {
            closeProgress();
        }
    }

    /**
     * Saves through the path that matches the current mode, then renders the saved estimate if a
     * list position is known. A successful add sets mCurEstiEditPosition to the last index and
     * switches the mode to EDIT_MODE. A second preview therefore updates that record instead of
     * inserting another one. After clearRegEsti the position is -1, so a failed first save shows
     * nothing, and a failed copy leaves the position at its source, which is not shown.
     */
    void processSaveAndShow() {
        if (mEstiEditMode == ESTI_EDIT_MODE.EDIT_MODE) {
            processUpdateEsti();
        } else if (mEstiEditMode == ESTI_EDIT_MODE.ADD_MODE) {
            processInsertEsti();
        } else if (mEstiEditMode == ESTI_EDIT_MODE.COPY_MODE) {
            int sourcePosition = mCurEstiEditPosition;
            processCopyInsertEsti();
            if (mCurEstiEditPosition == sourcePosition)
                return;
        }

        if (mCurEstiEditPosition != -1) {
            processEstiDisplay(mCurEstiEditPosition);
        }
    }

    /**
     * Saves the form as a new estimate, starting from a copy of the estimate at
     * mCurEstiEditPosition. Unlike processInsertEsti it does not reject a customer index of -1,
     * because the copy loader sets the index to ESTI_SEL_CUSTOMER_FROM_DB.
     */
    void processCopyInsertEsti() {

        // At least one item and a chosen template are required, and each failure stops with the
        // same input-data toast.
        if (EstimateData.getIns().getSelectItemList().size() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        if (mTxtEstiTempl.getTag() == null) {
            showToast(R.string.msg_input_data);
            return;
        }

        String name = mEditEstiName.getText().toString().trim();
        String num = mEditEstiNum.getText().toString().trim();

        String modMonth = mTxtEstiModDoneMonth.getText().toString().trim();
        String modDay = mTxtEstiModDoneDay.getText().toString().trim();

        String payMonth = mTxtEstiModPayMonth.getText().toString().trim();
        String payDay = mTxtEstiModPayDay.getText().toString().trim();

        long regDate = mEstiRegCalendar.getTime().getTime();
        long payDeadLine = mEstiDeadLineCalendar.getTime().getTime();
        long effectiveDate = mEstiEffectiveCalendar.getTime().getTime();
        String opinion = mEditEstiOpinion.getText().toString().trim();
        String payLocation = mEditEstiPayLocation.getText().toString().trim();

        // The name and number must be non-empty after trimming.
        if (name.length() < 1 || num.length() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        // The net price is the sum of price × quantity over the selected items. For example, 1500
        // × 3 plus 2000 × 2 gives 8500.
        int price = 0;
        int size = EstimateData.getIns().getSelectItemList().size();
        ItemEstiInfo tempItem;
        for (int i = 0; i < size; i++) {
            tempItem = EstimateData.getIns().getSelectItemList().get(i);
            price += Integer.parseInt(tempItem.getPrice()) * tempItem.getQty();
        }

        int estiType;
        // Unboxes the type tag, so the tag must always hold an Integer; a null tag throws. Only an
        // exact ESTI_TYPE_VALUE_CHARGE gives a charge estimate, and every other value is saved
        // as business.
        if ((Integer) mTxtEstiType.getTag() == EstimateDB.ESTI_TYPE_VALUE_CHARGE) {
            estiType = EstimateDB.ESTI_TYPE_VALUE_CHARGE;
        } else {
            estiType = EstimateDB.ESTI_TYPE_VALUE_ESTI;
        }
        // The copy constructor starts the new record from the source estimate, so fields this
        // method does not set keep the source's values.
        EstimateInfo beforeEsti = EstimateData.getIns().getEstiList().get(mCurEstiEditPosition);
        EstimateInfo esti = new EstimateInfo(beforeEsti);


        // With the sentinel the source customer is kept. A customer picked after loading replaces
        // it through its list index.
        if (mSelectCustomerIdx != ESTI_SEL_CUSTOMER_FROM_DB) {
            esti.setCustomerInfo(EstimateData.getIns().getCustomerList().get(mSelectCustomerIdx));
        }

        // -1 marks the record as not yet stored before it is handed to insertEstimate.
        esti.setIdx(-1L);
        esti.setItemList(EstimateData.getIns().getSelectItemList());

        esti.setFormType((Integer) mTxtEstiTempl.getTag());
        esti.setEstiName(name);
        esti.setEstiNum(num);
        // Month and day are joined with "-" even when empty, so "3" and "15" give "3-15" and an
        // unpicked pair gives "-". The form renderer and the loaders split on that hyphen.
        String modDone = modMonth + "-" + modDay;
        esti.setFinishDate(modDone);
        String modPay = payMonth + "-" + payDay;
        esti.setPayDate(modPay);
        esti.setRegDate(regDate);

        esti.setOpinion(opinion);
        esti.setPrice(price);
        esti.setPayDeadline(payDeadLine);
        esti.setEffectiveDate(effectiveDate);
        esti.setItemList(EstimateData.getIns().getSelectItemList());
        esti.setPayLocation(payLocation);
        esti.setEstiType(estiType);

        // On success the list is refreshed, the estimate list panel is shown, and the position
        // moves to the last index. The mode stays COPY_MODE.
        if (EstimateDBManager.getInstance(this).insertEstimate(esti)) {
            mEstiAdapter.notifyDataSetChanged();
            setLayout(LAYOUT_ESTA.ESTA_LIST);
            mCurEstiEditPosition = EstimateData.getIns().getEstiList().size() - 1;
        } else {
            EBookUtil.LogE(TAG, "error processCopyInsertEsti ");
            showToast(R.string.msg_fail_save);
        }

    }

    /**
     * Writes the form into the EstimateInfo at mCurEstiEditPosition and stores it. The validation
     * and the price and type rules are the same as on the copy path.
     */
    void processUpdateEsti() {

        if (EstimateData.getIns().getSelectItemList().size() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        if (mTxtEstiTempl.getTag() == null) {
            showToast(R.string.msg_input_data);
            return;
        }

        String name = mEditEstiName.getText().toString().trim();
        String num = mEditEstiNum.getText().toString().trim();

        String modMonth = mTxtEstiModDoneMonth.getText().toString().trim();
        String modDay = mTxtEstiModDoneDay.getText().toString().trim();

        String payMonth = mTxtEstiModPayMonth.getText().toString().trim();
        String payDay = mTxtEstiModPayDay.getText().toString().trim();

        long regDate = mEstiRegCalendar.getTime().getTime();
        long payDeadLine = mEstiDeadLineCalendar.getTime().getTime();
        long effectiveDate = mEstiEffectiveCalendar.getTime().getTime();
        String opinion = mEditEstiOpinion.getText().toString().trim();
        String payLocation = mEditEstiPayLocation.getText().toString().trim();

        if (name.length() < 1 || num.length() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        int price = 0;
        int size = EstimateData.getIns().getSelectItemList().size();
        ItemEstiInfo tempItem;
        for (int i = 0; i < size; i++) {
            tempItem = EstimateData.getIns().getSelectItemList().get(i);
            price += Integer.parseInt(tempItem.getPrice()) * tempItem.getQty();
        }

        int estiType;
        if ((Integer) mTxtEstiType.getTag() == EstimateDB.ESTI_TYPE_VALUE_CHARGE) {
            estiType = EstimateDB.ESTI_TYPE_VALUE_CHARGE;
        } else {
            estiType = EstimateDB.ESTI_TYPE_VALUE_ESTI;
        }

        // The list entry is changed in place, before the DB calls below, and this method does not
        // restore it.
        EstimateInfo esti = EstimateData.getIns().getEstiList().get(mCurEstiEditPosition);


        if (mSelectCustomerIdx != ESTI_SEL_CUSTOMER_FROM_DB) {
            esti.setCustomerInfo(EstimateData.getIns().getCustomerList().get(mSelectCustomerIdx));
        }

        esti.setItemList(EstimateData.getIns().getSelectItemList());

        esti.setFormType((Integer) mTxtEstiTempl.getTag());
        esti.setEstiName(name);
        esti.setEstiNum(num);
        String modDone = modMonth + "-" + modDay;
        esti.setFinishDate(modDone);
        String modPay = payMonth + "-" + payDay;
        esti.setPayDate(modPay);
        esti.setRegDate(regDate);
        esti.setPayDeadline(payDeadLine);
        esti.setEffectiveDate(effectiveDate);
        esti.setOpinion(opinion);
        esti.setPayLocation(payLocation);
        esti.setPrice(price);
        esti.setEstiType(estiType);

        // The estimate's item links are deleted by its idx before updateEstimate is called with
        // the new item list. Neither result is checked, and the list panel is shown afterwards.
        EstimateDBManager.getInstance(this).delEstiItemKey(esti.getIdx());
        EstimateDBManager.getInstance(this).updateEstimate(esti);

        mEstiAdapter.notifyDataSetChanged();
        setLayout(LAYOUT_ESTA.ESTA_LIST);
    }

    /**
     * Inserts the form as a new estimate. Unlike the other two save paths it requires a customer
     * picked from the list, so -1 is rejected up front.
     */
    void processInsertEsti() {

        if (mSelectCustomerIdx == -1) {
            showToast(R.string.msg_input_data);
            return;
        }

        if (EstimateData.getIns().getSelectItemList().size() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        if (mTxtEstiTempl.getTag() == null) {
            showToast(R.string.msg_input_data);
            return;
        }

        String name = mEditEstiName.getText().toString().trim();
        String num = mEditEstiNum.getText().toString().trim();

        String modMonth = mTxtEstiModDoneMonth.getText().toString().trim();
        String modDay = mTxtEstiModDoneDay.getText().toString().trim();

        String payMonth = mTxtEstiModPayMonth.getText().toString().trim();
        String payDay = mTxtEstiModPayDay.getText().toString().trim();

        long regDate = mEstiRegCalendar.getTime().getTime();
        long payDeadLine = mEstiDeadLineCalendar.getTime().getTime();
        long effectiveDate = mEstiEffectiveCalendar.getTime().getTime();
        String opinion = mEditEstiOpinion.getText().toString().trim();
        String payLocation = mEditEstiPayLocation.getText().toString().trim();

        if (name.length() < 1 || num.length() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        int price = 0;
        int size = EstimateData.getIns().getSelectItemList().size();
        ItemEstiInfo tempItem;
        for (int i = 0; i < size; i++) {
            tempItem = EstimateData.getIns().getSelectItemList().get(i);
            price += Integer.parseInt(tempItem.getPrice()) * tempItem.getQty();
        }

        int estiType;
        if ((Integer) mTxtEstiType.getTag() == EstimateDB.ESTI_TYPE_VALUE_CHARGE) {
            estiType = EstimateDB.ESTI_TYPE_VALUE_CHARGE;
        } else {
            estiType = EstimateDB.ESTI_TYPE_VALUE_ESTI;
        }

        // A new EstimateInfo is built from scratch, so every field set below comes from the form
        // and the picked customer.
        EstimateInfo esti = new EstimateInfo();
        esti.setCustomerInfo(EstimateData.getIns().getCustomerList().get(mSelectCustomerIdx));

        esti.setItemList(EstimateData.getIns().getSelectItemList());

        esti.setFormType((Integer) mTxtEstiTempl.getTag());
        esti.setEstiName(name);
        esti.setEstiNum(num);
        String modDone = modMonth + "-" + modDay;
        esti.setFinishDate(modDone);
        String modPay = payMonth + "-" + payDay;
        esti.setPayDate(modPay);
        esti.setRegDate(regDate);

        esti.setPayDeadline(payDeadLine);
        esti.setEffectiveDate(effectiveDate);
        esti.setOpinion(opinion);
        esti.setPrice(price);
        esti.setPayLocation(payLocation);
        esti.setEstiType(estiType);

        // On success the form stays open instead of switching to the list panel. The position and
        // EDIT_MODE set here make the next save update this record.
        if (EstimateDBManager.getInstance(this).insertEstimate(esti)) {
            EBookUtil.LogI(TAG, "success processInsertEsti");
            showToast(R.string.msg_success_save);
            mEstiAdapter.notifyDataSetChanged();
            mCurEstiEditPosition = EstimateData.getIns().getEstiList().size() - 1;
            mEstiEditMode = ESTI_EDIT_MODE.EDIT_MODE;
        } else {
            EBookUtil.LogE(TAG, "error processInsertEsti ");
            showToast(R.string.msg_fail_save);
        }


    }

    /**
     * Loads the estimate at position into the registration form so it can be saved as a new
     * record. The copy path inserts on save and leaves the source record unchanged.
     */
    private void showEstimateCopy(int position) {

        EstimateInfo esti = EstimateData.getIns().getEstiList().get(position);

        mEditEstiName.setText(esti.getEstiName());
        mEditEstiNum.setText(esti.getEstiNum());
        // The limit -1 keeps empty parts, so both parts exist even when none was picked.
        String[] modDoneSplits = esti.getFinishDate().split("-", -1);
        mTxtEstiModDoneMonth.setText(modDoneSplits[0]);
        mTxtEstiModDoneDay.setText(modDoneSplits.length > 1 ? modDoneSplits[1] : "");
        String[] modPaySplits = esti.getPayDate().split("-", -1);
        mTxtEstiModPayMonth.setText(modPaySplits[0]);
        // The pay date always has a "-" from the save paths, so splitting with limit -1 yields two
        // parts and index 1 exists.
        mTxtEstiModPayDay.setText(modPaySplits[1]);
        mEditEstiOpinion.setText(esti.getOpinion());
        mEditEstiPayLocation.setText(esti.getPayLocation());

        mEstiRegCalendar.setTimeInMillis(esti.getRegDate());
        calandarToTextView(mEstiRegCalendar, mTxtEstiRegDate);

        mEstiDeadLineCalendar.setTimeInMillis(esti.getPayDeadline());
        calandarToTextView(mEstiDeadLineCalendar, mTxtEstiPayDeadLine);

        mEstiEffectiveCalendar.setTimeInMillis(esti.getEffectiveDate());
        calandarToTextView(mEstiEffectiveCalendar, mTxtEstiEffectiveDate);

        // The sentinel tells the save paths to keep the estimate's stored customer unless another
        // one is picked.
        mSelectCustomerIdx = ESTI_SEL_CUSTOMER_FROM_DB;
        mTxtEsiRegCustomer.setText(esti.getCustomerInfo().getCompanyName());

        // The same formType serves as the index for the template label and as the tag that the
        // save paths read back.
        mTxtEstiTempl.setText(EstimateData.ESTI_TEMPL_VALUE_ARRAY[esti.getFormType()]);
        mTxtEstiTempl.setTag(esti.getFormType());
        mTxtEstiType.setTag(esti.getEstiType());

        if (esti.getEstiType() == EstimateDB.ESTI_TYPE_VALUE_ESTI) {
            mTxtEstiType.setText(R.string.esti_title);
            setEstiLabel(true);
        } else {
            mTxtEstiType.setText(R.string.esti_charge_title);
            setEstiLabel(false);
        }

        // The stored items replace the selected item list, and a null result empties it. Either
        // way the old selection does not carry over.
        ArrayList<ItemEstiInfo> itemDBList = EstimateDBManager.getInstance(this).getEstiItemList(esti.getIdx());

        if (itemDBList == null) {
            EstimateData.getIns().getSelectItemList().clear();
        } else {
            EstimateData.getIns().setSelectItemList(itemDBList);
        }

        // The rows are rebuilt from the selected item list that was just set.
        processSelectItemFromDB();

        // The mode and the position are set last, after the form is filled and shown.
        setLayout(LAYOUT_ESTA.ESTA_REG);
        mEstiEditMode = ESTI_EDIT_MODE.COPY_MODE;
        mCurEstiEditPosition = position;
    }

    /**
     * Loads the estimate at position into the registration form with the same steps as
     * showEstimateCopy. EDIT_MODE makes save update this record in place.
     */
    private void showEstimateEdit(int position) {


        EstimateInfo esti = EstimateData.getIns().getEstiList().get(position);

        mEditEstiName.setText(esti.getEstiName());
        mEditEstiNum.setText(esti.getEstiNum());
        String[] modDoneSplits = esti.getFinishDate().split("-", -1);
        mTxtEstiModDoneMonth.setText(modDoneSplits[0]);
        mTxtEstiModDoneDay.setText(modDoneSplits.length > 1 ? modDoneSplits[1] : "");
        String[] modPaySplits = esti.getPayDate().split("-", -1);
        mTxtEstiModPayMonth.setText(modPaySplits[0]);
        mTxtEstiModPayDay.setText(modPaySplits[1]);
        mEditEstiOpinion.setText(esti.getOpinion());
        mEditEstiPayLocation.setText(esti.getPayLocation());
        mEstiRegCalendar.setTimeInMillis(esti.getRegDate());
        calandarToTextView(mEstiRegCalendar, mTxtEstiRegDate);
        mEstiDeadLineCalendar.setTimeInMillis(esti.getPayDeadline());
        calandarToTextView(mEstiDeadLineCalendar, mTxtEstiPayDeadLine);
        mEstiEffectiveCalendar.setTimeInMillis(esti.getEffectiveDate());
        calandarToTextView(mEstiEffectiveCalendar, mTxtEstiEffectiveDate);

        mSelectCustomerIdx = ESTI_SEL_CUSTOMER_FROM_DB;
        mTxtEsiRegCustomer.setText(esti.getCustomerInfo().getCompanyName());

        mTxtEstiTempl.setText(EstimateData.ESTI_TEMPL_VALUE_ARRAY[esti.getFormType()]);
        mTxtEstiTempl.setTag(esti.getFormType());
        mTxtEstiType.setTag(esti.getEstiType());
        if (esti.getEstiType() == EstimateDB.ESTI_TYPE_VALUE_ESTI) {
            mTxtEstiType.setText(R.string.esti_title);
            setEstiLabel(true);
        } else {
            mTxtEstiType.setText(R.string.esti_charge_title);
            setEstiLabel(false);
        }

        ArrayList<ItemEstiInfo> itemDBList = EstimateDBManager.getInstance(this).getEstiItemList(esti.getIdx());

        if (itemDBList == null) {
            EstimateData.getIns().getSelectItemList().clear();
        } else {
            EstimateData.getIns().setSelectItemList(itemDBList);
        }

        processSelectItemFromDB();

        setLayout(LAYOUT_ESTA.ESTA_REG);
        mEstiEditMode = ESTI_EDIT_MODE.EDIT_MODE;
        mCurEstiEditPosition = position;
    }

    /**
     * Stores a customer list index as the selected customer and shows its company name on the
     * form. Any later save path reads this index.
     */
    void processSelectCustomer(int position) {
        mSelectCustomerIdx = position;
        CustomerInfo customer = EstimateData.getIns().getCustomerList().get(position);
        mTxtEsiRegCustomer.setText(customer.getCompanyName());
    }

    /**
     * Rebuilds every registration item row from the selected item list. The list itself is left as
     * it is.
     */
    void processSelectItemFromDB() {

        mLayEstiRegItem.removeAllViews();
        int size = EstimateData.getIns().getSelectItemList().size();

        for (int i = 0; i < size; i++) {
            ItemEstiInfo tempItem = EstimateData.getIns().getSelectItemList().get(i);
            RelativeLayout child = (RelativeLayout) mInflater.inflate(R.layout.list_item_reg, null, false);
            // This relies on the list_item_reg structure. Child 0 holds the edit and delete
            // buttons. Child 1 holds the name, the memo, and a nested group with price, count and
            // sum.
            ViewGroup vg = (ViewGroup) child.getChildAt(0);
            ImageButton btnEdit = (ImageButton) vg.getChildAt(0);
            ImageButton btnDel = (ImageButton) vg.getChildAt(1);
            vg = (ViewGroup) child.getChildAt(1);
            TextView txtName = (TextView) vg.getChildAt(0);
            TextView txtRemark = (TextView) vg.getChildAt(1);
            ViewGroup level2VG = (ViewGroup) vg.getChildAt(2);
            TextView txtPrice = (TextView) level2VG.getChildAt(0);
            TextView txtCount = (TextView) level2VG.getChildAt(1);
            TextView txtSum = (TextView) level2VG.getChildAt(2);
            txtName.setText(tempItem.getName());
            txtRemark.setText(tempItem.getMemo());
            int price = Integer.parseInt(tempItem.getPrice());
            // Values here are plain integers with no grouping. For example, price 1500 and count 3
            // show 1500, 3 and 4500.
            txtPrice.setText("" + price);
            int count = tempItem.getQty();
            txtCount.setText("" + count);
            txtSum.setText(String.valueOf((count * price)));
            mLayEstiRegItem.addView(child);
            // The tag lets mEstiItemListListener find this entry to edit or delete it.
            child.setTag(tempItem);

            btnEdit.setOnClickListener(mEstiItemListListener);
            btnDel.setOnClickListener(mEstiItemListListener);
        }
    }

    /**
     * Adds a row and a new ItemEstiInfo for each entry of the item selection map, keyed by item
     * list index with the count as value. Existing rows and entries are kept, so this appends to
     * the current selection. The order follows the map's key set.
     */
    void processSelectItem() {

        Integer count;

        ItemInfo item;
        for (Integer key : EstimateData.getIns().getItemSelMap().keySet()) {
            // The map key is used directly as the index into the item list.
            item = EstimateData.getIns().getItemList().get(key);
            count = EstimateData.getIns().getItemSelMap().get(key);
            RelativeLayout child = (RelativeLayout) mInflater.inflate(R.layout.list_item_reg, null, false);

            ViewGroup vg = (ViewGroup) child.getChildAt(0);
            ImageButton btnEdit = (ImageButton) vg.getChildAt(0);
            ImageButton btnDel = (ImageButton) vg.getChildAt(1);

            vg = (ViewGroup) child.getChildAt(1);
            TextView txtName = (TextView) vg.getChildAt(0);
            TextView txtRemark = (TextView) vg.getChildAt(1);
            ViewGroup level2VG = (ViewGroup) vg.getChildAt(2);
            TextView txtPrice = (TextView) level2VG.getChildAt(0);
            TextView txtCount = (TextView) level2VG.getChildAt(1);
            TextView txtSum = (TextView) level2VG.getChildAt(2);

            txtName.setText(item.getName());
            txtRemark.setText(item.getMemo());

            int price = Integer.parseInt(item.getPrice());
            txtPrice.setText("" + price);
            txtCount.setText("" + count);
            // The count is unboxed from the map value, so a null count would throw here.
            txtSum.setText(String.valueOf(count * price));

            mLayEstiRegItem.addView(child);
            // Each selection becomes a new ItemEstiInfo built from the item and the count. It goes
            // into the selected item list and onto the row's tag together.
            ItemEstiInfo estiItem = new ItemEstiInfo(item, count);
            EstimateData.getIns().getSelectItemList().add(estiItem);
            child.setTag(estiItem);

            btnEdit.setOnClickListener(mEstiItemListListener);
            btnDel.setOnClickListener(mEstiItemListListener);

        }
    }

    /**
     * Calendar.set(year, month, day) changes only the date, so the time of day the calendar
     * already held is kept in the saved milliseconds. This holds for each of the three listeners.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEstiRegCalendar.set(year, monthOfYear, dayOfMonth);
            calandarToTextView(mEstiRegCalendar, mTxtEstiRegDate);
        }
    };


    private DatePickerDialog.OnDateSetListener mDateDeadlineSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEstiDeadLineCalendar.set(year, monthOfYear, dayOfMonth);
            calandarToTextView(mEstiDeadLineCalendar, mTxtEstiPayDeadLine);
        }
    };

    private DatePickerDialog.OnDateSetListener mDateEffectiveSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEstiEffectiveCalendar.set(year, monthOfYear, dayOfMonth);
            calandarToTextView(mEstiEffectiveCalendar, mTxtEstiEffectiveDate);
        }
    };


    /**
     * The dialog is given this activity. The selection is applied through processSelectCustomer.
     */
    private void showCustomerSel() {
        new CustomerSelectDialog(EstimateAct.this).show();
    }

    /**
     * Items are added to the form through processSelectItem, which reads EstimateData's item
     * selection map.
     */
    private void showItemSel() {
        new ItemSelectDialog(EstimateAct.this).show();
    }

    // 고객
    private void initCustomer() {

        mListCustomer = (ListView) findViewById(R.id.list_customer);

        mBtnCustomerMod = findViewById(R.id.btn_customer_show_mod);
        mTxtCustomerName = (TextView) findViewById(R.id.txt_customer_show_company_name);

        mTxtCustomerPost = (TextView) findViewById(R.id.txt_customer_show_post);

        mTxtCustomerAdd = (TextView) findViewById(R.id.edit_customer_company_show_add);

        mTxtCustomerPerson = (TextView) findViewById(R.id.txt_customer_company_show_person);

        mTxtCustomerTel = (TextView) findViewById(R.id.edit_customer_company_show_tel);

        mTxtCustomerFax = (TextView) findViewById(R.id.edit_customer_company_show_fax);

        mEditCustomerName = (EditText) findViewById(R.id.edit_customer_company_name);
        mEditCustomerPost = (EditText) findViewById(R.id.edit_customer_company_post);
        mEditCustomerAdd = (EditText) findViewById(R.id.edit_customer_company_add);
        mEditCustomerPerson = (EditText) findViewById(R.id.edit_customer_company_person);
        mEditCustomerTel = (EditText) findViewById(R.id.edit_customer_company_tel);
        mEditCustomerFax = (EditText) findViewById(R.id.edit_customer_company_fax);

        findViewById(R.id.btn_customer_edit_check).setOnClickListener(mCustomerListener);
        findViewById(R.id.btn_customer_edit_cancel).setOnClickListener(mCustomerListener);
        mBtnCustomerMod.setOnClickListener(mCustomerListener);

    }

    /**
     * Handles the customer show and edit panels. Modify edits the customer at mCurCustomerPos.
     * Cancel returns to the list for a new customer (-1) and to the detail panel otherwise.
     */
    private View.OnClickListener mCustomerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_customer_show_mod:

                    CustomerInfo customer = EstimateData.getIns().getCustomerList().get(mCurCustomerPos);
                    showCustomerEdit(customer);
                    setLayout(LAYOUT_ESTA.CUSTOMER_EDIT);
                    break;
                case R.id.btn_customer_edit_cancel:
                    if (mCurCustomerPos == -1) {
                        setLayout(LAYOUT_ESTA.CUSTOMER_LIST);
                    } else {
                        setLayout(LAYOUT_ESTA.CUSTOMER_SHOW);
                    }
                    break;
                case R.id.btn_customer_edit_check:
                    checkCustomer();
                    break;
            }

        }
    };

    /**
     * Fills the customer detail panel. A customer whose idx is -1 gets no modify button, which
     * matches the list rows that hide edit and delete for such entries.
     */
    private void showCustomer(CustomerInfo customer) {

        if (customer.getIdx() == -1L) {
            mBtnCustomerMod.setVisibility(View.GONE);
        } else {
            mBtnCustomerMod.setVisibility(View.VISIBLE);
        }

        mTxtCustomerName.setText(customer.getCompanyName());
        mTxtCustomerPost.setText(customer.getPost());
        mTxtCustomerAdd.setText(customer.getAddress());
        mTxtCustomerPerson.setText(customer.getPerson());
        mTxtCustomerTel.setText(customer.getPhone());
        mTxtCustomerFax.setText(customer.getFax());
        setLayout(LAYOUT_ESTA.CUSTOMER_SHOW);
    }

    private void showCustomerEdit(CustomerInfo customer) {
        mEditCustomerName.setText(customer.getCompanyName());
        mEditCustomerPost.setText(customer.getPost());
        mEditCustomerAdd.setText(customer.getAddress());
        mEditCustomerPerson.setText(customer.getPerson());
        mEditCustomerTel.setText(customer.getPhone());
        mEditCustomerFax.setText(customer.getFax());
        setLayout(LAYOUT_ESTA.CUSTOMER_EDIT);
    }

    private void clearCustomerEdit() {
        mEditCustomerName.setText("");
        mEditCustomerPost.setText("");
        mEditCustomerAdd.setText("");
        mEditCustomerPerson.setText("");
        mEditCustomerTel.setText("");
        mEditCustomerFax.setText("");
    }

    /**
     * Saves the customer edit form. Company name, address, person and phone are required after
     * trimming, while post and fax may be empty.
     */
    private void checkCustomer() {
        String companyName = mEditCustomerName.getText().toString().trim();
        String post = mEditCustomerPost.getText().toString().trim();
        String address = mEditCustomerAdd.getText().toString().trim();
        String person = mEditCustomerPerson.getText().toString().trim();
        String tel = mEditCustomerTel.getText().toString().trim();
        String fax = mEditCustomerFax.getText().toString().trim();

        if (companyName.length() < 1 || address.length() < 1 || person.length() < 1 || tel.length() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        CustomerInfo cus;
        long idx;

        if (mCurCustomerPos == -1) {
            cus = new CustomerInfo();
            cus.setCompanyName(companyName);
            cus.setPost(post);
            cus.setAddress(address);
            cus.setPerson(person);
            cus.setPhone(tel);
            cus.setFax(fax);
            // The idx returned by the insert is stored on the new entry before it is appended to
            // the shared customer list.
            idx = EstimateDBManager.getInstance(this).insertCustomer(cus);
            cus.setIdx(idx);
            EstimateData.getIns().getCustomerList().add(cus);
        } else {
            cus = EstimateData.getIns().getCustomerList().get(mCurCustomerPos);
            cus.setCompanyName(companyName);
            cus.setPost(post);
            cus.setAddress(address);
            cus.setPerson(person);
            cus.setPhone(tel);
            cus.setFax(fax);
            // An existing customer is changed in place in the shared list and then written through
            // uptimeCustomer.
            EstimateDBManager.getInstance(this).uptimeCustomer(cus);
        }

        // The adapter exists only after setList, so this needs the task's message to have reached
        // mHandler.
        mCustomerAdapter.notifyDataSetChanged();
        setLayout(LAYOUT_ESTA.CUSTOMER_LIST);

    }

    // 아이템
    private void showItem(ItemInfo item) {

        if (item.getIdx() == -1L) {
            mBtnItemMod.setVisibility(View.GONE);
        } else {
            mBtnItemMod.setVisibility(View.VISIBLE);
        }

        mTxtItemName.setText(item.getName());
        mTxtItemPlan.setText(item.getPlan());

        mTxtItemMemo.setText(item.getMemo());
        mTxtItemPrice.setText(item.getPrice());

        setLayout(LAYOUT_ESTA.ITEM_SHOW);
    }

    private void showItemEdit(ItemInfo item) {
        mEditItemName.setText(item.getName());
        mEditItemPlan.setText(item.getPlan());

        mEditItemMemo.setText(item.getMemo());
        mEditItemPrice.setText(item.getPrice());

        setLayout(LAYOUT_ESTA.ITEM_EDIT);
    }

    private void clearItemEdit() {
        mEditItemName.setText("");
        mEditItemPlan.setText("");
        mEditItemMemo.setText("");
        mEditItemPrice.setText("");
    }

    /**
     * Saves the item edit form. Name, plan and price are required, and memo may be empty. The
     * price is kept as text and is not checked to be numeric, so a non-numeric price throws later
     * when it is parsed.
     */
    private void checkItem() {
        String name = mEditItemName.getText().toString().trim();
        String plan = mEditItemPlan.getText().toString().trim();
        String memo = mEditItemMemo.getText().toString().trim();
        String price = mEditItemPrice.getText().toString().trim();

        if (name.length() < 1 || plan.length() < 1 || price.length() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        ItemInfo item;
        long idx;
        if (mCurItemPos == -1) {
            item = new ItemInfo();
            item.setName(name);
            item.setPlan(plan);
            item.setMemo(memo);
            item.setPrice(price);
            idx = EstimateDBManager.getInstance(this).insertItem(item);
            item.setIdx(idx);
            EstimateData.getIns().getItemList().add(item);
        } else {
            item = EstimateData.getIns().getItemList().get(mCurItemPos);

            // items not yet stored in the DB are saved as new ones
            if (item.getIdx() == -1L) {
                ItemInfo newItem = new ItemInfo();
                newItem.setName(name);
                newItem.setPlan(plan);
                newItem.setMemo(memo);
                newItem.setPrice(price);
                idx = EstimateDBManager.getInstance(this).insertItem(newItem);

                newItem.setIdx(idx);
                // The original entry with idx -1 stays in the list, and the stored copy is
                // appended after it.
                EstimateData.getIns().getItemList().add(newItem);
            } else {
                item.setName(name);
                item.setPlan(plan);
                item.setMemo(memo);
                item.setPrice(price);
                EstimateDBManager.getInstance(this).uptimeItem(item);
            }
        }
        mItemAdapter.notifyDataSetChanged();
        setLayout(LAYOUT_ESTA.ITEM_LIST);
    }

    private void initItem() {

        mListItem = (ListView) findViewById(R.id.list_item);
        mTxtItemName = (TextView) findViewById(R.id.txt_item_show_item_name);
        mTxtItemPlan = (TextView) findViewById(R.id.txt_item_show_plan);

        mTxtItemMemo = (TextView) findViewById(R.id.txt_item_show_memo);
        mTxtItemPrice = (TextView) findViewById(R.id.txt_item_price);

        mEditItemName = (EditText) findViewById(R.id.edit_item_item_name);
        mEditItemPlan = (EditText) findViewById(R.id.edit_item_plan);

        mEditItemMemo = (EditText) findViewById(R.id.edit_item_memo);
        mEditItemPrice = (EditText) findViewById(R.id.edit_item_price);

        mBtnItemMod = findViewById(R.id.btn_item_show_mod);

        mBtnItemMod.setOnClickListener(mItemListener);

        findViewById(R.id.btn_item_edit_cancel).setOnClickListener(mItemListener);
        findViewById(R.id.btn_item_edit_check).setOnClickListener(mItemListener);
    }

    /**
     * Handles the item show and edit panels with the same rules as the customer listener, based on
     * mCurItemPos.
     */
    private View.OnClickListener mItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_item_show_mod:

                    ItemInfo item = EstimateData.getIns().getItemList().get(mCurItemPos);

                    showItemEdit(item);
                    setLayout(LAYOUT_ESTA.ITEM_EDIT);
                    return;

                case R.id.btn_item_edit_cancel:
                    if (mCurItemPos == -1) {
                        setLayout(LAYOUT_ESTA.ITEM_LIST);
                    } else {
                        setLayout(LAYOUT_ESTA.ITEM_SHOW);
                    }
                    return;

                case R.id.btn_item_edit_check:
                    checkItem();
                    return;

            }
        }
    };

    // MyCom

    private void initMyCom() {

        mTxtMyComName = (TextView) findViewById(R.id.txt_mycom_name);
        mTxtMyComPost = (TextView) findViewById(R.id.txt_mycom_post);
        mTxtMyComAdd = (TextView) findViewById(R.id.txt_mycom_add);
        mTxtMyComPerson = (TextView) findViewById(R.id.txt_mycom_person);
        mTxtMyComTel = (TextView) findViewById(R.id.txt_mycom_tel);
        mTxtMyComFax = (TextView) findViewById(R.id.txt_mycom_fax);

        mEditMyComName = (EditText) findViewById(R.id.edit_mycom_name);
        mEditMyComPost = (EditText) findViewById(R.id.edit_mycom_post);
        mEditMyComAdd = (EditText) findViewById(R.id.edit_mycom_add);
        mEditMyComPerson = (EditText) findViewById(R.id.edit_mycom_person);
        mEditMyComTel = (EditText) findViewById(R.id.edit_mycom_tel);
        mEditMyComFax = (EditText) findViewById(R.id.edit_mycom_fax);

        findViewById(R.id.btn_mycom_edit_check).setOnClickListener(mMyComListener);
    }

    /**
     * Fills the my-company edit form from the DB record, or from the server record when there is
     * no DB record. With neither, the fields keep their old text.
     */
    private void showMyComEdit() {
        MyComInfo myCom = EstimateData.getIns().getMyComInfoDb();

        if(myCom == null) {
            myCom = EstimateData.getIns().getMyComInfoServer();
        }

        if (myCom == null) return;

        mEditMyComName.setText(myCom.getName());
        mEditMyComPost.setText(myCom.getPosNum());
        mEditMyComAdd.setText(myCom.getAddress());
        mEditMyComPerson.setText(myCom.getPerson());
        mEditMyComTel.setText(myCom.getPhoneNum());
        mEditMyComFax.setText(myCom.getFax());
    }

    /**
     * Fills the my-company display with the same DB-then-server choice. setLayout calls it every
     * time MYCOM_SHOW is shown.
     */
    private void showMyCom() {
        MyComInfo myCom = EstimateData.getIns().getMyComInfoDb();

        if(myCom == null) {
            myCom = EstimateData.getIns().getMyComInfoServer();
        }

        if (myCom == null) return;

        mTxtMyComName.setText(myCom.getName());
        mTxtMyComPost.setText(myCom.getPosNum());
        mTxtMyComAdd.setText(myCom.getAddress());
        mTxtMyComPerson.setText(myCom.getPerson());
        mTxtMyComTel.setText(myCom.getPhoneNum());
        mTxtMyComFax.setText(myCom.getFax());
    }

    /**
     * Validates the my-company form with the same required fields as a customer and saves it
     * through insertMyCom. Switching to MYCOM_SHOW then reloads the display through showMyCom.
     */
    private void checkMyCom() {
        String name = mEditMyComName.getText().toString().trim();
        String post = mEditMyComPost.getText().toString().trim();
        String address = mEditMyComAdd.getText().toString().trim();
        String person = mEditMyComPerson.getText().toString().trim();
        String tel = mEditMyComTel.getText().toString().trim();
        String fax = mEditMyComFax.getText().toString().trim();

        if (name.length() < 1 || address.length() < 1 || person.length() < 1 || tel.length() < 1) {
            showToast(R.string.msg_input_data);
            return;
        }

        MyComInfo myCom;
        myCom = new MyComInfo(name, person, post, address, tel, fax);
        EstimateDBManager.getInstance(this).insertMyCom(myCom);
        setLayout(LAYOUT_ESTA.MYCOM_SHOW);
    }

    private View.OnClickListener mMyComListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mycom_edit_check:
                    checkMyCom();
                    break;
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor while the activity object is built, so it
     * is bound to that thread's looper and handles task results there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // estimate info loaded
                case EstimateData.MSG_GET_ESTIMATE_SUCCESS:
                    EBookUtil.LogI(TAG, "success get estimate info");
                    setList();
                    // The bitmaps are read only after the lists are wired. On failure they stay
                    // null, and the form renders without images.
                    mBitmapLogo = EstimateData.getIns().getLogoImage(EstimateAct.this);
                    mBitmapMycomSeal = EstimateData.getIns().getMyComSealImage(EstimateAct.this);
                    mBitmapPerSeal = EstimateData.getIns().getPerSealImage(EstimateAct.this);
                    break;
                // loading estimate info failed
                case EstimateData.MSG_GET_ESTIMATE_FAIL:
                    showToast(R.string.msg_get_esti_fail);
                    setList();
                    break;
            }
        }
    };

    /**
     * Wraps the shared EstimateData lists by reference in new adapters. Later changes to those
     * lists show once notifyDataSetChanged is called on the matching adapter.
     */
    private void setList() {
        mItemAdapter = new ItemAdapter(this, EstimateData.getIns().getItemList());
        mListItem.setAdapter(mItemAdapter);
        mCustomerAdapter = new CustomerAdapter(this, EstimateData.getIns().getCustomerList());
        mListCustomer.setAdapter(mCustomerAdapter);
        mEstiAdapter = new EstiAdapter(this, EstimateData.getIns().getEstiList());
        mListEsti.setAdapter(mEstiAdapter);
    }

    /**
     * Routes navigation clicks. The top menu, the footer tabs, home, add and back buttons all end
     * in a setLayout call, and the add buttons first reset the matching form.
     */
    private View.OnClickListener mLayListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_add_esta:
                    // clearRegEsti leaves the mode unchanged, so ADD_MODE is set here before the
                    // form is shown.
                    clearRegEsti();
                    mEstiEditMode = ESTI_EDIT_MODE.ADD_MODE;
                    setLayout(LAYOUT_ESTA.ESTA_REG);
                    break;
                case R.id.btn_top_esta_list:
                    setLayout(LAYOUT_ESTA.ESTA_LIST);
                    break;
                case R.id.btn_top_customer_list:
                    setLayout(LAYOUT_ESTA.CUSTOMER_LIST);
                    break;
                case R.id.btn_top_item_list:
                    setLayout(LAYOUT_ESTA.ITEM_LIST);
                    break;
                case R.id.btn_top_mycom_show:
                    setLayout(LAYOUT_ESTA.MYCOM_SHOW);
                    break;

                case R.id.btn_foot_esti:
                    setLayout(LAYOUT_ESTA.ESTA_LIST);
                    break;
                case R.id.btn_foot_customer:
                    setLayout(LAYOUT_ESTA.CUSTOMER_LIST);
                    break;
                case R.id.btn_foot_item:
                    setLayout(LAYOUT_ESTA.ITEM_LIST);
                    break;
                case R.id.btn_foot_mycom:
                    setLayout(LAYOUT_ESTA.MYCOM_SHOW);
                    break;

                case R.id.btn_esta_list_home:
                    setLayout(LAYOUT_ESTA.ESTA_TOP);
                    break;

                case R.id.btn_customer_list_home:
                    setLayout(LAYOUT_ESTA.ESTA_TOP);
                    break;
                case R.id.btn_item_list_home:
                    setLayout(LAYOUT_ESTA.ESTA_TOP);
                    break;
                case R.id.btn_mycom_home:
                    setLayout(LAYOUT_ESTA.ESTA_TOP);
                    break;
                case R.id.btn_esta_list_add:
                    clearRegEsti();
                    mEstiEditMode = ESTI_EDIT_MODE.ADD_MODE;
                    setLayout(LAYOUT_ESTA.ESTA_REG);
                    break;
                case R.id.btn_customer_list_add:
                    // Setting -1 makes checkCustomer insert instead of update.
                    mCurCustomerPos = -1;
                    clearCustomerEdit();
                    setLayout(LAYOUT_ESTA.CUSTOMER_EDIT);
                    break;
                case R.id.btn_item_list_add:
                    mCurItemPos = -1;
                    clearItemEdit();
                    setLayout(LAYOUT_ESTA.ITEM_EDIT);
                    break;
                case R.id.btn_mycom_mod:
                    // MYCOM_EDIT does not load any data, so showMyComEdit fills the fields after
                    // the panel is shown.
                    setLayout(LAYOUT_ESTA.MYCOM_EDIT);
                    showMyComEdit();
                    break;

                case R.id.btn_reg_esta_to_list:
                    setLayout(LAYOUT_ESTA.ESTA_LIST);
                    break;
                case R.id.btn_customer_show_to_list:
                    setLayout(LAYOUT_ESTA.CUSTOMER_LIST);
                    break;
                case R.id.btn_item_to_list:
                    setLayout(LAYOUT_ESTA.ITEM_LIST);
                    break;
                case R.id.btn_mycom_edit_cancel:
                    setLayout(LAYOUT_ESTA.MYCOM_SHOW);
                    break;

            }

        }
    };

    /**
     * A view with an ItemHolder tag is a tapped row and opens the item detail. Any other view is a
     * button whose grandparent is the row holding the holder. Copy sets -1 so the prefilled form
     * is saved as a new item.
     */
    private View.OnClickListener mItemListListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ItemHolder holder = (ItemHolder) v.getTag();
            if (holder != null) {
                EBookUtil.LogI(TAG, "item lay click ");
                ItemInfo item = EstimateData.getIns().getItemList().get(holder.postion);
                showItem(item);
                mCurItemPos = holder.postion;

            } else {
                View btnBar = (View) v.getParent();

                View vParent = (View) btnBar.getParent();
                final ItemHolder uiHolder = (ItemHolder) vParent.getTag();

                switch (v.getId()) {
                    case R.id.btn_item_edit:
                        EBookUtil.LogI(TAG, "item edit click ");
                        mCurItemPos = uiHolder.postion;
                        ItemInfo item = EstimateData.getIns().getItemList().get(uiHolder.postion);
                        showItemEdit(item);
                        setLayout(LAYOUT_ESTA.ITEM_EDIT);
                        break;
                    case R.id.btn_item_copy:
                        EBookUtil.LogI(TAG, "item copy click ");
                        mCurItemPos = -1;
                        item = EstimateData.getIns().getItemList().get(uiHolder.postion);
                        showItemEdit(item);
                        setLayout(LAYOUT_ESTA.ITEM_EDIT);
                        break;
                    case R.id.btn_item_del:
                        EBookUtil.LogI(TAG, "item del click ");
                        showDelItemDialog(uiHolder.postion);
                        break;
                }
            }
        }
    };

    /**
     * Works like mItemListListener for customers. A row tap shows the detail, edit keeps the
     * position, and copy uses -1 so the prefilled form inserts a new customer.
     */
    private View.OnClickListener mCustomerListListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CustomerHolder holder = (CustomerHolder) v.getTag();
            if (holder != null) {
                EBookUtil.LogI(TAG, "customer lay click ");
                CustomerInfo customer = EstimateData.getIns().getCustomerList().get(holder.postion);
                showCustomer(customer);
                mCurCustomerPos = holder.postion;

            } else {
                View btnBar = (View) v.getParent();

                View vParent = (View) btnBar.getParent();
                final CustomerHolder uiHolder = (CustomerHolder) vParent.getTag();
                switch (v.getId()) {
                    case R.id.btn_customer_edit:
                        EBookUtil.LogI(TAG, "customer edit click ");
                        mCurCustomerPos = uiHolder.postion;
                        CustomerInfo customer = EstimateData.getIns().getCustomerList().get(uiHolder.postion);
                        showCustomerEdit(customer);
                        setLayout(LAYOUT_ESTA.CUSTOMER_EDIT);
                        break;
                    case R.id.btn_customer_copy:
                        EBookUtil.LogI(TAG, "customer copy click ");
                        mCurCustomerPos = -1;
                        customer = EstimateData.getIns().getCustomerList().get(uiHolder.postion);
                        showCustomerEdit(customer);
                        setLayout(LAYOUT_ESTA.CUSTOMER_EDIT);
                        break;
                    case R.id.btn_customer_del:
                        EBookUtil.LogI(TAG, "customer del click ");
                        showDelCustomerDialog(uiHolder.postion);
                        break;
                }
            }
        }
    };

    /**
     * A row tap shows the progress dialog and renders the estimate. The edit and copy buttons load
     * the form, and delete asks for confirmation first.
     */
    private View.OnClickListener mEstiListListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EstiHolder holder = (EstiHolder) v.getTag();
            if (holder != null) {
                showProgress();
                processEstiDisplay(holder.position);

            } else {
                View btnBar = (View) v.getParent();
                View vParent = (View) btnBar.getParent();
                final EstiHolder uiHolder = (EstiHolder) vParent.getTag();
                switch (v.getId()) {
                    case R.id.btn_esti_edit:
                        showEstimateEdit(uiHolder.position);
                        break;

                    case R.id.btn_esti_copy:
                        showEstimateCopy(uiHolder.position);
                        break;

                    case R.id.btn_esti_del:
                        EstimateInfo esti = EstimateData.getIns().getEstiList().get(uiHolder.position);
                        // Both the DB idx and the list position are captured now and passed on, so
                        // the delete acts on this estimate once it is confirmed.
                        showDelEstiMsg(esti.getIdx(), uiHolder.position);
                        break;

                }
            }
        }
    };

    /**
     * Shows one section panel and hides the rest, and disables the footer tab of that section.
     * ESTA_TOP changes only the two top-level layers.
     */
    private void setLayout(LAYOUT_ESTA mode) {

        switch (mode) {
            case ESTA_TOP:
                mLayTop.setVisibility(View.VISIBLE);
                mLayMain.setVisibility(View.GONE);
                break;

            case ESTA_REG:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.VISIBLE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(false);
                mBtnTopCustomer.setEnabled(true);
                mBtnTopItem.setEnabled(true);
                mBtnTopInfo.setEnabled(true);
                break;
            case ESTA_LIST:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.VISIBLE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(false);
                mBtnTopCustomer.setEnabled(true);
                mBtnTopItem.setEnabled(true);
                mBtnTopInfo.setEnabled(true);
                break;
            case CUSTOMER_LIST:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.VISIBLE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(true);
                mBtnTopCustomer.setEnabled(false);
                mBtnTopItem.setEnabled(true);
                mBtnTopInfo.setEnabled(true);
                break;
            case CUSTOMER_SHOW:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.VISIBLE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(true);
                mBtnTopCustomer.setEnabled(false);
                mBtnTopItem.setEnabled(true);
                mBtnTopInfo.setEnabled(true);
                break;
            case CUSTOMER_EDIT:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.VISIBLE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(true);
                mBtnTopCustomer.setEnabled(false);
                mBtnTopItem.setEnabled(true);
                mBtnTopInfo.setEnabled(true);
                break;
            case ITEM_LIST:

                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.VISIBLE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(true);
                mBtnTopCustomer.setEnabled(true);
                mBtnTopItem.setEnabled(false);
                mBtnTopInfo.setEnabled(true);
                break;
            case ITEM_SHOW:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.VISIBLE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(true);
                mBtnTopCustomer.setEnabled(true);
                mBtnTopItem.setEnabled(false);
                mBtnTopInfo.setEnabled(true);
                break;
            case ITEM_EDIT:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.VISIBLE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(true);
                mBtnTopCustomer.setEnabled(true);
                mBtnTopItem.setEnabled(false);
                mBtnTopInfo.setEnabled(true);
                break;
            case MYCOM_SHOW:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.VISIBLE);
                mLayMycomEdit.setVisibility(View.GONE);

                mBtnTopEstimate.setEnabled(true);
                mBtnTopCustomer.setEnabled(true);
                mBtnTopItem.setEnabled(true);
                mBtnTopInfo.setEnabled(false);
                // The my-company display is reloaded from EstimateData each time this panel is
                // shown.
                showMyCom();
                break;
            case MYCOM_EDIT:
                mLayTop.setVisibility(View.GONE);
                mLayMain.setVisibility(View.VISIBLE);
                mLayEstiReg.setVisibility(View.GONE);
                mLayEstiList.setVisibility(View.GONE);
                mLayCustomerList.setVisibility(View.GONE);
                mLayCustomerShow.setVisibility(View.GONE);
                mLayCustomerEdit.setVisibility(View.GONE);
                mLayItemList.setVisibility(View.GONE);
                mLayItemShow.setVisibility(View.GONE);
                mLayItemEdit.setVisibility(View.GONE);
                mLayMycomShow.setVisibility(View.GONE);
                mLayMycomEdit.setVisibility(View.VISIBLE);

                mBtnTopEstimate.setEnabled(true);
                mBtnTopCustomer.setEnabled(true);
                mBtnTopItem.setEnabled(true);
                mBtnTopInfo.setEnabled(false);
                break;
        }
    }

    /**
     * A public way for other code to close this activity.
     */
    public void finishFromTop() {
        finish();
    }

    /**
     * Clears the EBookCommonData registration, then calls EstimateDBManager.destroy and
     * EstimateData.close, then recycles each bitmap that is still live.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EBookCommonData.setEstiAct(null);
        EstimateDBManager.destroy();
        EstimateData.close();

        if (mBitmapForm != null && !mBitmapForm.isRecycled()) {
            mBitmapForm.recycle();
        }

        if (mBitmapLogo != null && !mBitmapLogo.isRecycled()) {
            mBitmapLogo.recycle();
        }

        if (mBitmapMycomSeal != null && !mBitmapMycomSeal.isRecycled()) {
            mBitmapMycomSeal.recycle();
        }

        if (mBitmapPerSeal != null && !mBitmapPerSeal.isRecycled()) {
            mBitmapPerSeal.recycle();
        }


    }

    /**
     * EDIT_MODE updates the loaded record, ADD_MODE inserts a new one, COPY_MODE inserts one based
     * on the loaded record, and NONE saves nothing.
     */
    enum ESTI_EDIT_MODE {
        EDIT_MODE, ADD_MODE, COPY_MODE, NONE
    }

    /**
     * Shows estimates from the shared list with the customer name, the estimate name, the total
     * with tax, and the registration and update dates.
     */
    class EstiAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<EstimateInfo> list;
        private LayoutInflater inflater;
        private SimpleDateFormat mFormat;

        public EstiAdapter(Context context, ArrayList<EstimateInfo> list) {
            this.context = context;
            this.list = list;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mFormat = (new SimpleDateFormat("yyyy-MM-dd"));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EstiHolder holder;
            View v = null;
            EstimateInfo info = list.get(position);

            // A new row is inflated only when no recycled view is offered. A recycled row brings
            // its holder back through its tag.
            if (convertView == null) {
                holder = new EstiHolder();
                v = inflater.inflate(R.layout.list_esti, parent, false);

                holder.customerName = (TextView) v.findViewById(R.id.txt_esti_customer_name);
                holder.estiName = (TextView) v.findViewById(R.id.txt_esti_name);
                holder.estiPrice = (TextView) v.findViewById(R.id.txt_esti_money);

                holder.regDate = (TextView) v.findViewById(R.id.txt_esti_date);
                holder.updateDate = (TextView) v.findViewById(R.id.txt_esti_update_date);

                holder.btnCopy = v.findViewById(R.id.btn_esti_copy);
                holder.btnEdit = v.findViewById(R.id.btn_esti_edit);
                holder.btnDel = v.findViewById(R.id.btn_esti_del);

            } else {
                holder = (EstiHolder) convertView.getTag();
                v = convertView;
            }

            // The holder's position is rewritten on every bind, because a recycled row can show a
            // different estimate. The click handlers read this value.
            holder.position = position;
            holder.customerName.setText(info.getCustomerInfo().getCompanyName());
            holder.estiName.setText(info.getEstiName());
            int taxSum = EBookUtil.getTax(info.getPrice());
            // The list shows the gross total, that is the net price plus EBookUtil.getTax of it,
            // with grouping.
            holder.estiPrice.setText(String.format("%,d", info.getPrice() + taxSum));
            holder.regDate.setText(mFormat.format(new Date(info.getRegDate())));
            holder.updateDate.setText(mFormat.format(new Date(info.getUpdateTime())));

            // Unlike the customer and item adapters, this one sets the tag and all four listeners
            // on every bind, not only when the row is inflated.
            v.setTag(holder);

            holder.btnDel.setOnClickListener(mEstiListListener);
            holder.btnEdit.setOnClickListener(mEstiListListener);
            holder.btnCopy.setOnClickListener(mEstiListListener);

            v.setOnClickListener(mEstiListListener);

            return v;
        }
    }

    class EstiHolder {
        TextView customerName;
        TextView estiName;
        TextView estiPrice;
        TextView regDate;
        TextView updateDate;
        View btnEdit;
        View btnDel;
        View btnCopy;
        int position;
    }

    class CustomerAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<CustomerInfo> customerList;
        private LayoutInflater inflater;

        public CustomerAdapter(Context context, ArrayList<CustomerInfo> list) {
            this.context = context;
            this.customerList = list;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return customerList.size();
        }

        @Override
        public Object getItem(int position) {
            return customerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            CustomerHolder holder;
            View v = null;
            CustomerInfo customer = customerList.get(postion);

            if (convertView == null) {
                holder = new CustomerHolder();
                v = inflater.inflate(R.layout.list_customer_n, parent, false);
                holder.name = (TextView) v.findViewById(R.id.txt_esti_customer_name);
                holder.add = (TextView) v.findViewById(R.id.txt_esti_customer_add);
                holder.person = (TextView) v.findViewById(R.id.txt_esti_customer_person);
                holder.btnEdit = v.findViewById(R.id.btn_customer_edit);
                holder.btnDel = v.findViewById(R.id.btn_customer_del);
                holder.btnCopy = v.findViewById(R.id.btn_customer_copy);
                // The tag and the listeners are set only when the row is inflated. Recycled rows
                // keep them.
                v.setTag(holder);
                v.setOnClickListener(mCustomerListListener);
                holder.btnEdit.setOnClickListener(mCustomerListListener);
                holder.btnDel.setOnClickListener(mCustomerListListener);
                holder.btnCopy.setOnClickListener(mCustomerListListener);
            } else {
                holder = (CustomerHolder) convertView.getTag();
                v = convertView;
            }

            holder.postion = postion;
            holder.name.setText(customer.getCompanyName());
            holder.add.setText(customer.getAddress());
            holder.person.setText(customer.getPerson());

            // Entries whose idx is -1 hide edit and delete but keep copy, so they can only be
            // reused as a new customer.
            if (customer.getIdx() == -1L) {
                holder.btnEdit.setVisibility(View.GONE);
                holder.btnDel.setVisibility(View.GONE);
            } else {
                holder.btnEdit.setVisibility(View.VISIBLE);
                holder.btnDel.setVisibility(View.VISIBLE);
            }

            return v;
        }
    }

    class CustomerHolder {
        TextView name;
        TextView add;
        TextView person;
        View btnEdit;
        View btnDel;
        View btnCopy;
        int postion;
    }

    class ItemAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ItemInfo> itemList;
        private LayoutInflater inflater;

        public ItemAdapter(Context context, ArrayList<ItemInfo> list) {
            this.context = context;
            this.itemList = list;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds an item row the same way as the customer adapter. The listener is
         * mItemListListener, and edit and delete are hidden for items whose idx is -1.
         */
        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View v = null;
            ItemInfo item = itemList.get(postion);

            if (convertView == null) {
                holder = new ItemHolder();
                v = inflater.inflate(R.layout.list_item, parent, false);
                holder.name = (TextView) v.findViewById(R.id.txt_esti_item_name);
                holder.memo = (TextView) v.findViewById(R.id.txt_esti_item_memo);
                holder.price = (TextView) v.findViewById(R.id.txt_esti_item_price);
                holder.btnEdit = v.findViewById(R.id.btn_item_edit);
                holder.btnDel = v.findViewById(R.id.btn_item_del);
                holder.btnCopy = v.findViewById(R.id.btn_item_copy);
                v.setTag(holder);
                v.setOnClickListener(mItemListListener);
                holder.btnEdit.setOnClickListener(mItemListListener);
                holder.btnDel.setOnClickListener(mItemListListener);
                holder.btnCopy.setOnClickListener(mItemListListener);
            } else {
                holder = (ItemHolder) convertView.getTag();
                v = convertView;
            }

            holder.postion = postion;
            holder.name.setText(item.getName());
            holder.memo.setText(item.getMemo());
            // The price is shown as the stored text, without parsing or grouping.
            holder.price.setText(item.getPrice());

            if (item.getIdx() == -1L) {
                holder.btnEdit.setVisibility(View.GONE);
                holder.btnDel.setVisibility(View.GONE);
            } else {
                holder.btnEdit.setVisibility(View.VISIBLE);
                holder.btnDel.setVisibility(View.VISIBLE);
            }

            return v;
        }
    }

    class ItemHolder {
        TextView name;
        TextView memo;
        TextView price;
        View btnEdit;
        View btnDel;
        View btnCopy;
        int postion;
    }

    public void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }


    /**
     * Back asks for confirmation. Only the yes button calls the default back handling.
     */
    @Override
    public void onBackPressed() {
        showQuesMsg();
    }


    private void showQuesMsg() {
        new AlertDialog.Builder(EstimateAct.this).setCancelable(false).setMessage(R.string.quit_question_msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EstimateAct.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.no, null).show();
    }


    /**
     * On yes, deletes the item at pos from the DB, removes it from the shared list by index, and
     * refreshes the list. pos is the row position captured when the dialog opened.
     */
    private void showDelItemDialog(final int pos) {
        new AlertDialog.Builder(EstimateAct.this).setCancelable(false).setMessage(R.string.del_ques)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ItemInfo item = EstimateData.getIns().getItemList().get(pos);
                        EstimateDBManager.getInstance(EstimateAct.this).delItem(item);
                        EstimateData.getIns().getItemList().remove(pos);
                        mItemAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(R.string.no, null).show();
    }

    /**
     * Deletes by DB idx first, then removes the list entry by position and refreshes the estimate
     * list.
     */
    private void delEsti(long idx, int pos) {
        EstimateDBManager.getInstance(this).delEstimate(idx);
        EstimateData.getIns().getEstiList().remove(pos);
        mEstiAdapter.notifyDataSetChanged();
    }

    private void showDelEstiMsg(final long idx, final int pos) {
        new AlertDialog.Builder(EstimateAct.this).setCancelable(false).setMessage(R.string.msg_del_esti)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delEsti(idx, pos);
                    }
                }).setNegativeButton(R.string.no, null).show();
    }

    /**
     * Dismisses the progress dialog and clears the field. When no dialog exists, it does nothing.
     */
    public void closeProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Closes any open progress dialog first, so at most one is ever showing. The new dialog cannot
     * be cancelled by the user.
     */
    public void showProgress() {
        closeProgress();
        mProgress = new ProgressDialog(this, R.style.pro_trans);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setCancelable(false);
        mProgress.show();
    }

    /**
     * Like showDelItemDialog, but for the customer list: DB delete, removal by index, then adapter
     * refresh.
     */
    private void showDelCustomerDialog(final int pos) {
        new AlertDialog.Builder(EstimateAct.this).setCancelable(false).setMessage(R.string.del_ques)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerInfo customer = EstimateData.getIns().getCustomerList().get(pos);
                        EstimateDBManager.getInstance(EstimateAct.this).delCustomer(customer);
                        EstimateData.getIns().getCustomerList().remove(pos);
                        mCustomerAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(R.string.no, null).show();
    }
}
