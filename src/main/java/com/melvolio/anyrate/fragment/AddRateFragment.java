/*
 * Shows every supported currency in a scrollable list with a letter index and a search box, and
 * saves the one the user taps as a new optional rate. newInstance passes in the rates already
 * chosen and a listener. onCreateView finds the views and wires the listeners; onActivityCreated,
 * which runs after it, builds the currency list, the letter-to-position map and the adapter those
 * listeners use. Typing in the search box replaces filteredRates and gives it to the adapter, so a
 * tapped position indexes the same list the adapter holds. A tap either warns that the code is
 * already chosen or inserts a row through the DAO and closes the fragment.
 */
package com.melvolio.anyrate.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvolio.anyrate.AnyRateApplication;
import com.melvolio.anyrate.R;
import com.melvolio.anyrate.adapter.RateAdapter;
import com.melvolio.anyrate.custom.MyLetterListView;
import com.melvolio.anyrate.custom.dialog.AlertDialog;
import com.melvolio.anyrate.db.AppDatabase;
import com.melvolio.anyrate.db.dao.OptionalRateDao;
import com.melvolio.anyrate.db.model.OptionalRate;
import com.melvolio.anyrate.entity.Rate;
import com.melvolio.anyrate.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加自选币种
 */
public class AddRateFragment extends BaseFragment {

    /**
     * 币种列表
     */
    private ListView rateList;
    /**
     * 字母ListView
     */
    private MyLetterListView letterListView;
    /**
     * 关闭按钮
     */
    private ImageButton closeButton;
    /**
     * 搜索关键字EditText
     */
    private EditText searchEditText;
    /**
     * 币种区域布局
     */
    private RelativeLayout rateLayout;
    /**
     * 清空搜索文字按钮
     */
    private ImageButton removeTextButton;
    /**
     * 已经添加到自选币种的
     */
    private List<OptionalRate> optionalRates;
    /**
     * 所有支持的币种
     */
    private List<Rate> allRates;
    /**
     * 搜索过滤后的币种
     */
    private List<Rate> filteredRates;

    /**
     * Keeps the list and the listener as plain fields, not in the arguments Bundle, so a fragment
     * recreated by the system has neither. onActivityCreated reloads the list in that case, and
     * addOptionalRate checks the listener for null before calling it.
     */
    public static AddRateFragment newInstance(List<OptionalRate> optionalRates, OnRateAddedListener rateAddedListener) {
        AddRateFragment fragment = new AddRateFragment();
        fragment.optionalRates = optionalRates;
        fragment.rateAddedListener = rateAddedListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters on the XML root are not resolved
        // against container.
        View rootView = inflater.inflate(R.layout.add_rate, null);
        closeButton = rootView.findViewById(R.id.btn_close);
        rateList = rootView.findViewById(R.id.rate_list);
        letterListView = rootView.findViewById(R.id.rateLetterListView);
        searchEditText = rootView.findViewById(R.id.et_search_rate);
        rateLayout = rootView.findViewById(R.id.rate_layout);
        removeTextButton = rootView.findViewById(R.id.btn_remove_text);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including the clear done by the remove button. An empty box
            // restores the full list and hides the clear button; any other text shows the button
            // and narrows the list with filterRates. allRates and rateAdapter are both set in
            // onActivityCreated, which has run by the time the user can type.
            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                if (TextUtils.isEmpty(key)) {
                    removeTextButton.setVisibility(View.GONE);
                    filteredRates = allRates;
                } else {
                    removeTextButton.setVisibility(View.VISIBLE);
                    filteredRates = filterRates(key);
                }
                rateAdapter.setRates(filteredRates);
            }
        });
        removeTextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        letterListView
                .setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // alphaIndexMap holds the first position of each letter run in the full
                        // list, so a letter that starts no run returns null and the touch is
                        // ignored. The map is built once and is not rebuilt for a filtered result.
                        if (alphaIndexMap.get(s) != null) {
                            int position = alphaIndexMap.get(s);
                            rateList.setSelection(position);
                        }
                    }
                });

        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter, whose list was last set to filteredRates,
                // so the same index returns the Rate that was tapped.
                addOptionalRate(filteredRates.get(position));
            }
        });
        return rootView;
    }

    /**
     * 添加自选币种
     */
    private void addOptionalRate(Rate rate) {
        // Duplicates are found by code, so picking AUD from the top '#' group or from the 'A'
        // group finds the same saved entry. The warning's only button has an empty handler, and
        // the fragment stays open so another currency can be picked.
        if (isInOptionalRates(rate)) {
            new AlertDialog(activity).builder()
                    .setTitle(activity.getString(R.string.tips))
                    .setMsg(activity.getString(R.string.in_optional))
                    .setNegativeButton(activity.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            // 修改数据库
            OptionalRate optionalRate = new OptionalRate();
            optionalRate.setCode(rate.getCode());
            optionalRate.setName(rate.getName());
            // USD starts with the price "1" and any other code with "0"; prices are stored as
            // strings.
            if (rate.getCode().equals("USD")) {
                //初始化
                optionalRate.setPrice("1");
            } else {
                optionalRate.setPrice("0");
            }
            // The listener is called only on this branch, before the row is inserted and before
            // the fragment is popped.
            if (rateAddedListener != null) {
                rateAddedListener.onRateAdded();
            }
            optionalRate.setIsReference(0);
            // Serials are 1-based, so the size plus one puts the new entry after all existing ones.
            // For example, with 3 entries it gets serial 4.
            optionalRate.setSerial(optionalRates.size() + 1);

            // After the insert the keyboard is hidden and this fragment is popped, so the
            // in-memory optionalRates list never receives the new entry.
            optionalRateDao.insert(optionalRate);
            AppUtils.hideKeyboard(activity);
            activity.popFragment();
        }
    }

    /**
     * 搜索
     */
    private List<Rate> filterRates(String key) {
        // Returns null for an empty key; the text watcher only calls this method with non-empty
        // text.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        List<Rate> filterRates = new ArrayList<Rate>();
        for (Rate rate : allRates) {
            // Every entry in the '#' group repeats a code that is listed again under its letter,
            // so skipping that group keeps each currency to one result.
            if (rate.getAlpha().equals("#")) {
                continue;
            }
            // A rate with country names is added on the first name that contains the key, and the
            // break stops further name checks for that rate.
            if (rate.getCountrys() != null) {
                for (String country : rate.getCountrys()) {
                    if (!TextUtils.isEmpty(country) && country.contains(key)) {
                        filterRates.add(rate);
                        break;
                    }
                }
            }
            // The code is matched as typed and in lower case, so "usd" and "USD" both find USD,
            // while a mixed-case key such as "Usd" matches neither form. The name is matched as
            // typed. The contains check stops a rate already added by a country match from being
            // added a second time.
            if ((rate.getCode().contains(key) || rate.getCode().toLowerCase().contains(key) || rate
                    .getName().contains(key))
                    && !filterRates.contains(rate)) {
                filterRates.add(rate);
            }
        }
        return filterRates;
    }

    /**
     * 是否在自选币种中，true是
     */
    private boolean isInOptionalRates(Rate rate) {
        // Linear scan by code over the list passed to newInstance or loaded from the DAO; an empty
        // list returns false.
        for (OptionalRate optionalRate : optionalRates) {
            if (optionalRate.getCode().equals(rate.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 首字母<->位置
     */
    private HashMap<String, Integer> alphaIndexMap;
    /**
     * 数据库操作
     */
    private OptionalRateDao optionalRateDao;
    /**
     * 适配器
     */
    private RateAdapter rateAdapter;
    /**
     * 添加币种的监听
     */
    private OnRateAddedListener rateAddedListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tag = AddRateFragment.class.getSimpleName();
        optionalRateDao = AppDatabase.getInstance().getOptionalRateDao();
        // After a recreation by the system the list from newInstance is gone; the saved rates are
        // read again.
        if (optionalRates == null) {
            optionalRates = optionalRateDao.queryAll();
        }
        // filteredRates starts as the same list the adapter receives, so a tap made before any
        // search indexes allRates.
        allRates = buildRateList();
        filteredRates = allRates;
        alphaIndexMap = new HashMap<String, Integer>();
        // Records the index where each letter run begins by comparing each letter with the
        // previous entry's. The first entry is compared with a blank, so it is always recorded.
        // For the list built below, '#' maps to 0, 'A' to 8 and 'B' to 18. If a letter reappeared
        // after another run, put would overwrite it with the later start.
        for (int i = 0; i < allRates.size(); i++) {
            //当前字母
            String nowAlpha = allRates.get(i).getAlpha();
            String preAlpha = i - 1 >= 0 ? allRates.get(i - 1).getAlpha() : " ";
            if (!preAlpha.equals(nowAlpha)) {
                // 字母<->游标位置
                alphaIndexMap.put(nowAlpha, i);
            }
        }
        // The adapter is given allRates here; later searches pass it filteredRates through
        // setRates.
        rateAdapter = new RateAdapter(activity, allRates);
        rateList.setAdapter(rateAdapter);
    }

    /**
     * 生成所有支持的币种
     */
    private List<Rate> buildRateList() {
        // Entries must stay grouped by letter, because alphaIndexMap only records where each run
        // starts. The first eight entries, under '#', form a top group whose codes all appear
        // again under their own letters, and the '*' group closes the list.
        List<Rate> rates = new ArrayList<Rate>();
        rates.add(new Rate("USD", "美元", "#"));
        rates.add(new Rate("EUR", "欧元", "#"));
        rates.add(new Rate("GBP", "英镑", "#"));
        rates.add(new Rate("CNY", "人民币", "#"));
        rates.add(new Rate("HKD", "港元", "#"));
        rates.add(new Rate("JPY", "日元", "#"));
        rates.add(new Rate("AUD", "澳大利亚元", "#"));
        rates.add(new Rate("CAD", "加拿大元", "#"));
        rates.add(new Rate("AED", "阿联酋迪拉姆", "A"));
        rates.add(new Rate("AFN", "阿富汗尼", "A"));
        rates.add(new Rate("ALL", "阿尔巴尼亚列克", "A"));
        rates.add(new Rate("AMD", "亚美尼亚德拉姆", "A"));
        rates.add(new Rate("ANG", "荷兰盾", "A"));
        rates.add(new Rate("AOA", "安哥拉宽扎", "A"));
        rates.add(new Rate("ARS", "阿根廷比索", "A"));
        rates.add(new Rate("AUD", "澳大利亚元", "A"));
        rates.add(new Rate("AWG", "阿鲁巴弗罗林", "A"));
        rates.add(new Rate("AZN", "阿塞拜疆马纳特", "A"));
        rates.add(new Rate("BAM", "波斯尼亚", "B"));
        rates.add(new Rate("BBD", "巴巴多斯元", "B"));
        rates.add(new Rate("BDT", "孟加拉塔卡", "B"));
        rates.add(new Rate("BGN", "保加利亚列弗", "B"));
        rates.add(new Rate("BHD", "巴林第纳尔", "B"));
        rates.add(new Rate("BIF", "布隆迪法郎", "B"));
        rates.add(new Rate("BMD", "百慕大元", "B"));
        rates.add(new Rate("BND", "文莱元", "B"));
        rates.add(new Rate("BOB", "玻利维亚诺", "B"));
        rates.add(new Rate("BRL", "巴西雷亚尔", "B"));
        rates.add(new Rate("BSD", "巴哈马元", "B"));
        rates.add(new Rate("BTN", "不丹努扎姆", "B"));
        rates.add(new Rate("BWP", "博茨瓦纳普拉", "B"));
        rates.add(new Rate("BYR", "白尔罗斯卢布", "B"));
        rates.add(new Rate("BZD", "伯利兹元", "B"));
        rates.add(new Rate("CAD", "加拿大元", "C"));
        rates.add(new Rate("CDF", "刚果法郎", "C"));
        rates.add(new Rate("CHF", "瑞士法郎", "C"));
        rates.add(new Rate("CLP", "智力比索", "C"));
        rates.add(new Rate("CNY", "人民币", "C", "中国"));
        rates.add(new Rate("COP", "哥伦比亚比索", "C"));
        rates.add(new Rate("CRC", "哥斯达黎加科朗", "C"));
        rates.add(new Rate("CUP", "古巴比索", "C"));
        rates.add(new Rate("CVE", "佛得角埃斯库多", "C"));
        rates.add(new Rate("CZK", "捷克克朗", "C"));
        rates.add(new Rate("DJF", "吉布提法郎", "D"));
        rates.add(new Rate("DKK", "丹麦克朗", "D"));
        rates.add(new Rate("DOP", "多米尼加比索", "D"));
        rates.add(new Rate("DZD", "阿尔及利亚第纳尔", "D"));
        rates.add(new Rate("EGP", "埃及镑", "E"));
        rates.add(new Rate("ERN", "厄立特里亚纳克法", "E"));
        rates.add(new Rate("ETB", "埃塞俄比亚比尔", "E"));
        // These region names are passed with EUR as its fourth argument, and filterRates matches
        // typed text against each name returned by getCountrys.
        List<String> euRegions = new ArrayList<String>();
        euRegions.add("爱尔兰");
        euRegions.add("奥地利");
        euRegions.add("比利时");
        euRegions.add("德国");
        euRegions.add("法国");
        euRegions.add("芬兰");
        euRegions.add("荷兰");
        euRegions.add("卢森堡");
        euRegions.add("葡萄牙");
        euRegions.add("西班牙");
        euRegions.add("希腊");
        euRegions.add("意大利");
        euRegions.add("斯洛文尼亚");
        euRegions.add("塞浦路斯");
        euRegions.add("马耳他");
        euRegions.add("斯洛伐克");
        euRegions.add("爱沙尼亚");
        euRegions.add("立陶宛");
        euRegions.add("拉脱维亚");
        rates.add(new Rate("EUR", "欧元", "E", euRegions));
        rates.add(new Rate("FJD", "斐济元", "F"));
        rates.add(new Rate("FKP", "福克兰群岛镑", "F"));
        rates.add(new Rate("GBP", "英镑", "G", "英国"));
        rates.add(new Rate("GEL", "格鲁吉亚拉里", "G"));
        rates.add(new Rate("GHS", "加纳塞地", "G"));
        rates.add(new Rate("GIP", "直布罗陀庞德", "G"));
        rates.add(new Rate("GMD", "冈比亚达拉西", "G"));
        rates.add(new Rate("GNF", "几内亚法郎", "G"));
        rates.add(new Rate("GTQ", "危地马拉格查尔", "G"));
        rates.add(new Rate("GYD", "圭亚那元", "G"));
        rates.add(new Rate("HKD", "港元", "H", "香港"));
        rates.add(new Rate("HNL", "洪都拉斯伦皮拉", "H"));
        rates.add(new Rate("HRK", "克罗地亚库纳", "H"));
        rates.add(new Rate("HTG", "海地古德", "H"));
        rates.add(new Rate("HUF", "匈牙利福林", "H"));
        rates.add(new Rate("IDR", "印尼盾", "I"));
        rates.add(new Rate("ILS", "以色列新谢克尔", "I"));
        rates.add(new Rate("INR", "印度卢比", "I"));
        rates.add(new Rate("IQD", "伊拉克第纳尔", "I"));
        rates.add(new Rate("IRR", "伊朗里亚尔", "I"));
        rates.add(new Rate("ISK", "冰岛克朗", "I"));
        rates.add(new Rate("JMD", "牙买加元", "J"));
        rates.add(new Rate("JOD", "约旦第纳尔", "J"));
        rates.add(new Rate("JPY", "日元", "J", "日本"));
        rates.add(new Rate("KES", "肯尼亚先令", "K"));
        rates.add(new Rate("KGS", "吉尔吉斯斯坦索姆", "K"));
        rates.add(new Rate("KHR", "柬埔寨瑞尔", "K"));
        rates.add(new Rate("KMF", "科摩罗法郎", "K"));
        rates.add(new Rate("KPW", "朝鲜元", "K"));
        rates.add(new Rate("KRW", "韩元", "K", "韩国"));
        rates.add(new Rate("KWD", "科威特第纳尔", "K"));
        rates.add(new Rate("KYD", "开曼元", "K"));
        rates.add(new Rate("KZT", "哈萨克斯坦坚戈", "K"));
        rates.add(new Rate("LAK", "老挝基普", "L"));
        rates.add(new Rate("LBP", "黎巴嫩镑", "L"));
        rates.add(new Rate("LKR", "斯里兰卡卢比", "L"));
        rates.add(new Rate("LRD", "利比里亚元", "L"));
        rates.add(new Rate("LSL", "莱索托洛蒂", "L"));
        rates.add(new Rate("LTL", "立陶宛立特", "L"));
        rates.add(new Rate("LVL", "拉脱维亚拉特", "L"));
        rates.add(new Rate("LYD", "利比亚第纳尔", "L"));
        rates.add(new Rate("MAD", "摩洛哥迪拉姆", "M"));
        rates.add(new Rate("MDL", "摩尔多瓦列伊", "M"));
        rates.add(new Rate("MGA", "马达加斯加阿里亚里", "M"));
        rates.add(new Rate("MKD", "马其顿代纳尔", "M"));
        rates.add(new Rate("MMK", "缅元", "M", "缅甸"));
        rates.add(new Rate("MNT", "蒙古图拉格克", "M"));
        rates.add(new Rate("MOP", "澳门币", "M"));
        rates.add(new Rate("MRO", "毛里塔尼亚乌吉亚", "M"));
        rates.add(new Rate("MUR", "毛里求斯卢比", "M"));
        rates.add(new Rate("MVR", "马尔代夫拉菲亚", "M"));
        rates.add(new Rate("MWK", "马拉维克瓦查", "M"));
        rates.add(new Rate("MXN", "墨西哥比索", "M"));
        rates.add(new Rate("MYR", "马来西亚林吉特", "M"));
        rates.add(new Rate("MZN", "莫桑比克梅蒂卡尔", "M"));
        rates.add(new Rate("NAD", "纳米比亚元", "N"));
        rates.add(new Rate("NGN", "尼日利亚奈拉", "N"));
        rates.add(new Rate("NIO", "尼加拉瓜科多巴", "N"));
        rates.add(new Rate("NOK", "挪威克朗", "N"));
        rates.add(new Rate("NPR", "尼泊尔卢比", "N"));
        rates.add(new Rate("NZD", "新西兰元", "N"));
        rates.add(new Rate("OMR", "阿曼里亚尔", "O"));
        rates.add(new Rate("PAB", "巴拿马巴波亚", "P"));
        rates.add(new Rate("PEN", "秘鲁新索尔", "P"));
        rates.add(new Rate("PGK", "巴布亚新几内亚基那", "P"));
        rates.add(new Rate("PHP", "菲律宾比索", "P"));
        rates.add(new Rate("PKR", "巴基斯坦卢比", "P"));
        rates.add(new Rate("PLN", "波兰兹罗提", "P"));
        rates.add(new Rate("PYG", "巴拉圭瓜拉尼", "P"));
        rates.add(new Rate("QAR", "卡塔尔里亚尔", "Q"));
        rates.add(new Rate("RON", "罗马尼亚列伊", "R"));
        rates.add(new Rate("RSD", "塞尔维亚第纳尔", "R"));
        rates.add(new Rate("RUB", "俄罗斯卢布", "R"));
        rates.add(new Rate("RWF", "卢旺达法郎", "R"));
        rates.add(new Rate("SAR", "沙特阿拉伯里亚尔", "S"));
        rates.add(new Rate("SBD", "所罗门群岛元", "S"));
        rates.add(new Rate("SCR", "塞舌尔卢比", "S"));
        rates.add(new Rate("SDG", "苏丹镑", "S"));
        rates.add(new Rate("SEK", "瑞典克朗", "S"));
        rates.add(new Rate("SGD", "新加坡币", "S"));
        rates.add(new Rate("SHP", "圣赫勒拿镑", "S"));
        rates.add(new Rate("SLL", "塞拉利昂利昂", "S"));
        rates.add(new Rate("SOS", "索马里先令", "S"));
        rates.add(new Rate("SRD", "苏里南元", "S"));
        rates.add(new Rate("STD", "圣多美和普林西比多布拉", "S"));
        rates.add(new Rate("SVC", "萨尔瓦多克朗", "S"));
        rates.add(new Rate("SYP", "叙利亚镑", "S"));
        rates.add(new Rate("SZL", "斯威士马兰吉尼", "S"));
        rates.add(new Rate("THB", "泰铢", "T", "泰国"));
        rates.add(new Rate("TJS", "塔吉克斯坦索莫尼", "T"));
        rates.add(new Rate("TMT", "土库曼斯坦马纳特", "T"));
        rates.add(new Rate("TND", "突尼斯第纳尔", "T"));
        rates.add(new Rate("TOP", "汤加潘加", "T"));
        rates.add(new Rate("TRY", "土耳其里拉", "T"));
        rates.add(new Rate("TTD", "特立尼达和多巴哥元", "T"));
        rates.add(new Rate("TWD", "新台币", "T", "台湾"));
        rates.add(new Rate("TZS", "坦桑尼亚先令", "T"));
        rates.add(new Rate("UAH", "乌克兰格里夫纳", "U"));
        rates.add(new Rate("UGX", "乌干达先令", "U"));
        rates.add(new Rate("USD", "美元", "U", "美国"));
        rates.add(new Rate("UYU", "乌拉圭比索", "U"));
        rates.add(new Rate("UZS", "乌兹别卡斯坦索姆", "U"));
        rates.add(new Rate("VEF", "委内瑞拉玻利瓦尔", "V"));
        rates.add(new Rate("VND", "越南盾", "V"));
        rates.add(new Rate("VUV", "瓦努阿图瓦图", "V"));
        rates.add(new Rate("WST", "萨摩亚塔拉", "W"));
        rates.add(new Rate("XAF", "中非法郎", "X"));
        rates.add(new Rate("XCD", "东加勒比元", "X"));
        rates.add(new Rate("XOF", "西非法郎", "X"));
        rates.add(new Rate("XPF", "太平洋法郎", "X"));
        rates.add(new Rate("YER", "也门里亚尔", "Y"));
        rates.add(new Rate("ZAR", "南非兰特", "Z"));
        rates.add(new Rate("ZMW", "赞比亚克瓦查", "Z"));
        rates.add(new Rate("ZWL", "京巴布韦元", "Z"));
        // The '*' group is the last run and gets its own start position in alphaIndexMap like
        // every other letter.
        rates.add(new Rate("XAU", "黄金", "*"));
        rates.add(new Rate("XAG", "白银", "*"));
        rates.add(new Rate("XCP", "铜", "*"));
        rates.add(new Rate("XPD", "钯", "*"));
        rates.add(new Rate("XPT", "铂", "*"));
        // Each rate's drawable is looked up by its code in the application's currencyFlags, so a
        // '#' entry gets the same image as its lettered copy.
        for (Rate rate : rates) {
            rate.setDrawable(AnyRateApplication.currencyFlags.get(rate.getCode()));
        }
        return rates;
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // Both buttons registered in onCreateView arrive here. Clearing the text fires
        // afterTextChanged with an empty string, which restores the full list and hides the clear
        // button again.
        int id = v.getId();
        switch (id) {
            case R.id.btn_close:
                // Closing hides the keyboard and pops the fragment without saving anything, as
                // addOptionalRate does after a successful insert.
                AppUtils.hideKeyboard(activity);
                activity.popFragment();
                break;
            case R.id.btn_remove_text:
                searchEditText.setText("");
                break;
        }
    }

    /**
     * Implemented by the caller of newInstance. onRateAdded is called once for each successful
     * add, before the new row is inserted, and is not called when the picked code is already
     * chosen.
     */
    public interface OnRateAddedListener {

        void onRateAdded();
    }
}
