/*
 * Main conversion screen, built on a list of saved currencies read from OptionalRateDao. Index 0
 * is the base currency shown in the header, and every other entry is a row in the draggable list,
 * so each handler reads list position p from optionalRates index p + 1. Pull-to-refresh fetches a
 * quote for every code other than USD, writes the prices into the rates and saves them.
 * Reordering, tapping a row to make it the base and deleting all rewrite the shared optionalRates
 * list, hand it to the adapter and renumber serials before saving. A calculator popup sends its
 * key presses to onClick, which edits baseAmount, the amount passed to the adapter.
 */
package com.melvolio.anyrate.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvolio.anyrate.AnyRateApplication;
import com.melvolio.anyrate.R;
import com.melvolio.anyrate.adapter.OptionalRateAdapter;
import com.melvolio.anyrate.custom.CaculatorPopupWindow;
import com.melvolio.anyrate.custom.dslv.DragSortListView;
import com.melvolio.anyrate.custom.pullable.PullToRefreshLayout;
import com.melvolio.anyrate.db.AppDatabase;
import com.melvolio.anyrate.db.dao.OptionalRateDao;
import com.melvolio.anyrate.db.model.OptionalRate;
import com.melvolio.anyrate.net.RequestLoader;
import com.melvolio.anyrate.response.query1.NewYahooExchange;
import com.melvolio.anyrate.response.query1.NewYahooResponse;
import com.melvolio.anyrate.storage.PreferenceStore;
import com.melvolio.anyrate.utils.AppUtils;
import com.melvolio.anyrate.utils.Counts;
import com.melvolio.anyrate.utils.DensityUtils;

import java.util.List;
import java.util.regex.Pattern;

public class TopFragment extends BaseFragment{
    /**
     * Starts at 100, and the calculator's dismiss handler puts 100 back when the amount is left at
     * 0.
     */
    private String baseAmount="100";
    /**
     * Set by an operator key in the same step that makes inputPhase 1, so inputDigit's phase-1
     * branch finds it set.
     */
    public Counts operator=null;//运算类型
    private String firstOperand;//被操作值
    private String secondOperand;//操作值
    /**
     * Digits typed for the operand being entered; "0" means nothing typed yet, and inputDigit
     * replaces it on the first key.
     */
    private String currentInput;//当前输入值
    private int inputPhase=0;//输入阶段 0：第一个操作值 1：第二个操作值
    private String operatorSymbol;//运算符号

    private ImageButton menuButton,addButton;
    private PullToRefreshLayout refreshLayout;
    private RelativeLayout currentRateLayout;
    private TextView codeText,currencyNameText,numberText,calculatorText;
    private ImageView countryIcon;
    private DragSortListView optionalList;
    private OptionalRateAdapter rateAdapter;

    private List<OptionalRate> optionalRates;
    private OptionalRate selectedRate;
    private OptionalRateDao rateDao;
    /**
     * Decides whether onActivityCreated asks for autoRefresh (first time) or fetches directly
     * (every later time).
     */
    private boolean firstLoad=true;//首次加载
    /**
     * Set by AddRateFragment's callback and cleared by the next onActivityCreated once it has
     * scrolled the list.
     */
    private boolean reloadSelection=false;//是否滚动到列表末尾

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top,null);
        menuButton=view.findViewById(R.id.btn_menu);
        addButton=view.findViewById(R.id.btn_add);
        currentRateLayout=view.findViewById(R.id.rl_current_rate);
        codeText=view.findViewById(R.id.tv_code);
        currencyNameText=view.findViewById(R.id.tv_currency_name);
        countryIcon=view.findViewById(R.id.iv_country_icon);
        numberText=view.findViewById(R.id.tv_number);
        calculatorText=view.findViewById(R.id.tv_caculator);
        refreshLayout=view.findViewById(R.id.refresh_view);
        optionalList=view.findViewById(R.id.lv_optional);

        currentRateLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                fetchRates();
            }

            // Pulling up to load more has no effect.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        optionalList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // from and to are list positions, so both are shifted one past the header.
                // Example: dragging row 0 to row 2 removes index 1 and inserts it at index 3,
                // which after the removal sits after the old indexes 2 and 3.
                OptionalRate rate=optionalRates.get(from+1);
                optionalRates.remove(rate);
                optionalRates.add(to+1,rate);
                rateAdapter.setRates(optionalRates);
                renumberRates();
            }
        });

        optionalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Swaps the tapped row with the header. Example: [A, B, C, D] with A selected and
                // row 1 tapped picks C; removing A and C leaves [B, D], then C goes to index 0 and
                // A to index 2, giving [C, B, A, D]. remove(selectedRate) relies on selectedRate
                // being the entry at index 0.
                OptionalRate clickedRate=optionalRates.get(position+1);
                optionalRates.remove(selectedRate);
                optionalRates.remove(clickedRate);
                optionalRates.add(0,clickedRate);
                optionalRates.add(position+1,selectedRate);
                selectedRate=clickedRate;
                codeText.setText(selectedRate.getCode());
                currencyNameText.setText(AnyRateApplication.currencyNames.get(selectedRate.getCode()));
                // currencyFlags returns an Integer, and unboxing throws NullPointerException for a
                // code missing from the map.
                countryIcon.setImageResource(AnyRateApplication.currencyFlags.get(selectedRate.getCode()));
                rateAdapter.setRates(optionalRates);
                renumberRates();
            }
        });

        return view;
    }

    //修改位置保存
    protected void renumberRates() {
        // Serials follow list order, starting at 1 for the header entry, e.g. [C, B, A] gets 1, 2,
        // 3; the whole list is saved afterwards.
        for (int i = 0; i < optionalRates.size(); i++) {
            optionalRates.get(i).setSerial(i+1);
        }
        saveRates();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tag= TopFragment.class.getSimpleName();

        rateDao= AppDatabase.getInstance().getOptionalRateDao();
        // queryAll must return at least one rate: get(0) below throws IndexOutOfBoundsException on
        // an empty list.
        optionalRates=rateDao.queryAll();

        selectedRate=optionalRates.get(0);
        codeText.setText(selectedRate.getCode());
        currencyNameText.setText(AnyRateApplication.currencyNames.get(selectedRate.getCode()));
        countryIcon.setImageResource(AnyRateApplication.currencyFlags.get(selectedRate.getCode()));

        // Rebuilt on every onActivityCreated, so it gets the rates just read from the database.
        rateAdapter=new OptionalRateAdapter(activity,optionalRates,
                optionalList.getRightViewWidth(),baseAmount);
        numberText.setText(AppUtils.formatAmount(baseAmount));
        optionalList.setAdapter(rateAdapter);

        if (reloadSelection){
            reloadSelection =false;
            try{
                // Asks for a position past the last row so the end of the list, where the added
                // rate is, comes into view; any exception is printed and ignored.
                optionalList.setSelection(optionalRates.size()+1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        rateAdapter.setListener(new OptionalRateAdapter.OptionalRateListener() {
            @Override
            public void onDelete(int position) {
                optionalList.hiddenRight();
                // Positions are list positions, hence +1. The entry leaves memory, the adapter and
                // the database, and renumberRates closes the gap, e.g. deleting serial 2 of 1, 2,
                // 3 leaves 1, 2.
                OptionalRate delRate=optionalRates.get(position+1);
                optionalRates.remove(delRate);
                rateAdapter.setRates(optionalRates);
                rateDao.delete(delRate);
                renumberRates();
            }

            @Override
            public void onChart(int position) {
                // Opens the chart for the tapped row's rate, offset by one past the header.
                OptionalRate chartRate=optionalRates.get(position+1);
                activity.showFragment(ChartFragment.newInstance(chartRate),true);
            }
        });

        PreferenceStore store=new PreferenceStore(activity);
        String value=store.getValue("key_style");
        // An unset style means 0. StyleFragment stores grid positions here: 0 picks the dark
        // colours and any other number the light ones. A non-numeric value makes parseInt throw.
        int style=TextUtils.isEmpty(value)?0:Integer.parseInt(value);
        if (style==0){//深色背景
            refreshLayout.setBackgroundColor(Color.parseColor("#35393c"));
            optionalList.setDivider(new ColorDrawable(Color.parseColor("#4e4f50")));
        }else {
            refreshLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
            optionalList.setDivider(new ColorDrawable(Color.parseColor("#dddcd8")));
        }

        // Both styles use the same 0.5dp divider height, converted to pixels by DensityUtils.
        optionalList.setDividerHeight(DensityUtils.dp2px(activity,0.5f));
        // Only the first setup asks for autoRefresh; every later onActivityCreated fetches
        // straight away.
        if (firstLoad){
            refreshLayout.autoRefresh();
            firstLoad=false;
        }else {
            fetchRates();
        }
    }

    private void fetchRates() {
        StringBuffer buffer=new StringBuffer();
        // Example: with USD, EUR and JPY saved, the URL ends in symbols=EUR=X,JPY=X, with a
        // trailing comma. USD is skipped because its price is fixed at 1 below.
        buffer.append("https://query1.finance.yahoo.com/v7/finance/quote?symbols=");
        for (OptionalRate o:optionalRates){
            if (!o.getCode().equals("USD")){
                buffer.append(o.getCode()+"=X");
                buffer.append(",");
            }
        }
        RequestLoader loader=new RequestLoader(activity,false);
        loader.load(buffer.toString(), new RequestLoader.Callback() {
            @Override
            public void onSuccess(String data) {
                try{
                    Gson gson=new Gson();
                    NewYahooResponse response=gson.fromJson(data,NewYahooResponse.class);
                    List<NewYahooExchange> rates=response.getQuoteResponse().getResult();
                    for (OptionalRate o:optionalRates){
                        if (o.getCode().equals("USD")){
                            o.setPrice("1");
                            continue;
                        }
                        for (NewYahooExchange r:rates){
                            // The first quote whose symbol contains the code wins, e.g. "EUR=X"
                            // for EUR; a rate with no matching quote keeps its previous price.
                            if (!TextUtils.isEmpty(r.getSymbol())&&!TextUtils.isEmpty(o.getCode())
                                    &&r.getSymbol().contains(o.getCode())){
                                o.setPrice(r.getRegularMarketPrice());
                                break;
                            }
                        }
                    }
                    rateAdapter.setRates(optionalRates);
                    // Saved only after the adapter has the new prices, so the stored list carries
                    // them.
                    saveRates();
                    // Success is reported only once the reply has been read.
                    if (refreshLayout!=null){
                        refreshLayout.refreshFinish(0);
                    }
                }catch (Exception e){
                    // Any exception while reading or applying the reply, e.g. one without
                    // quoteResponse, ends the refresh in state 1, the same as a failed request.
                    e.printStackTrace();
                    refreshLayout.refreshFinish(1);
                }
            }

            @Override
            public void onFailure() {
                refreshLayout.refreshFinish(1);
            }
        });
    }

    //保存到数据库
    private void saveRates() {
        // runOnUiThread runs the save at once when already on the UI thread and otherwise queues
        // it there, so each saveAll call happens on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rateDao.saveAll(optionalRates);
            }
        });
    }

    private void setBaseAmount(String value) {
        // Keeps the field, the header text and the adapter's amount in step; every calculator
        // change goes through here.
        baseAmount=value;
        numberText.setText(AppUtils.formatAmount(baseAmount));
        rateAdapter.setAmount(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_menu:
                activity.showFragment(new SetingFragment(),true);
                break;
            case R.id.btn_add:
                activity.showFragment(AddRateFragment.newInstance(optionalRates,
                        new AddRateFragment.OnRateAddedListener() {
                            @Override
                            public void onRateAdded() {
                                reloadSelection=true;
                            }
                        }),true);
                break;
            case R.id.rl_current_rate://弹出计算器
                // Opening the calculator starts a fresh first operand from 0. The popup is given
                // this fragment, whose onClick handles the digit and symbol key cases below.
                currentInput="0";
                inputPhase=0;
                calculatorText.setText("");
                setBaseAmount("0");
                CaculatorPopupWindow popupWindow=new CaculatorPopupWindow(activity,TopFragment.this);
                popupWindow.showAtLocation((View) activity.findViewById(R.id.main),
                        Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        calculatorText.setText("");
                        // Closing with nothing typed restores the default 100; a typed amount
                        // stays.
                        if (numberText.getText().toString().equals("0")){
                            setBaseAmount("100");
                        }
                    }
                });
                break;
            case R.id.btn_digital_0:
                inputDigit("0");
                break;
            case R.id.btn_digital_point:
                inputDigit(".");
                break;
            case R.id.btn_digital_1:
                inputDigit("1");
                break;
            case R.id.btn_digital_2:
                inputDigit("2");
                break;
            case R.id.btn_digital_3:
                inputDigit("3");
                break;
            case R.id.btn_digital_4:
                inputDigit("4");
                break;
            case R.id.btn_digital_5:
                inputDigit("5");
                break;
            case R.id.btn_digital_6:
                inputDigit("6");
                break;
            case R.id.btn_digital_7:
                inputDigit("7");
                break;
            case R.id.btn_digital_8:
                inputDigit("8");
                break;
            case R.id.btn_digital_9:
                inputDigit("9");
                break;
            case R.id.btn_symbol_c:
                // C clears the amount and returns to the first operand; operator keeps its last
                // value, which phase 0 never reads.
                inputPhase =0;
                currentInput="0";
                setBaseAmount("0");
                calculatorText.setText("");
                break;
            case R.id.btn_symbol_add:
                operator=Counts.ADD;
                // The current amount, which after a calculation is the result, becomes the first
                // operand, so keys chain: 5 + 3 leaves the result in baseAmount, and pressing ×
                // next starts from it. The other operator keys follow the same steps.
                firstOperand=baseAmount;
                inputPhase=1;
                currentInput="0";
                operatorSymbol=" + ";
                calculatorText.setText(AppUtils.formatAmount(firstOperand)+operatorSymbol);
                break;
            case R.id.btn_symbol_minis:
                operator=Counts.MINUS;
                firstOperand=baseAmount;
                inputPhase=1;
                currentInput="0";
                operatorSymbol=" - ";
                calculatorText.setText(AppUtils.formatAmount(firstOperand)+operatorSymbol);
                break;
            case R.id.btn_symbol_multiple:
                operator=Counts.MULTIPLY;
                firstOperand=baseAmount;
                inputPhase=1;
                currentInput="0";
                operatorSymbol=" × ";
                calculatorText.setText(AppUtils.formatAmount(firstOperand)+operatorSymbol);
                break;
            case R.id.btn_symbol_division:
                operator=Counts.DIVIDE;
                firstOperand=baseAmount;
                inputPhase=1;
                currentInput="0";
                operatorSymbol=" ÷ ";
                calculatorText.setText(AppUtils.formatAmount(firstOperand)+operatorSymbol);
                break;
        }
    }

    private void inputDigit(String digitStr){
        // Keys are ignored once baseAmount passes 10 characters; in phase 1 that is the computed
        // result, not the operand being typed.
        if (baseAmount.length()>10){
            return ;
        }

        if (inputPhase ==0){//输入第一个数
            // A leading "0" is dropped for a digit but kept for a point: "0" then "5" gives "5",
            // and "0" then "." gives "0.".
            if (currentInput.equals("0")){
                currentInput=digitStr.equals(".")?"0":"";
            }

            // The longer string is kept only if the whole of it matches the pattern, e.g. "12.3" +
            // "4" gives "12.34", while "12.3" + "." fails and leaves "12.3".
            currentInput=Pattern.matches("-*(\\d+).?(\\d)*",currentInput+digitStr)?currentInput+digitStr:currentInput;
            setBaseAmount(currentInput);
        }else {//输入第二个数
            if (currentInput.equals("0")){
                currentInput=digitStr.equals(".")?"0":"";
            }

            currentInput=Pattern.matches("-*(\\d+).?(\\d)*",currentInput+digitStr)?currentInput+digitStr:currentInput;
            // The expression line shows first operand, symbol and second operand. On every key the
            // amount becomes whatever operator.calculate returns for them.
            secondOperand=currentInput;
            calculatorText.setText(AppUtils.formatAmount(firstOperand)+operatorSymbol+AppUtils.formatAmount(secondOperand));
            setBaseAmount( operator.calculate(firstOperand,secondOperand));
        }
    }
}
