/*
 * Shows a country list for visas, grouped by initial letter, with side-bar jumping and search.
 * Names come from a string-array resource, and each gets the uppercase first letter of its pinyin
 * (or "#") as its section. They are sorted with SortModelComparator and shown through
 * VisaCountryAdapter. Touching a side-bar letter scrolls to the adapter's first position for that
 * section. Each text change in the search box filters the full list, re-sorts the result and hands
 * it to the adapter with updateList. Tapping a row toasts the country name.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.adapter.VisaCountryAdapter;
import com.main.assistant.data.model.Visa_SortModel;
import com.main.assistant.tools.PinyinConverter;
import com.main.assistant.tools.SortModelComparator;
import com.main.assistant.ui.view.Visa_ClearEditText;
import com.main.assistant.ui.view.Visa_SideBar;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 更多国家列表，按首字母排序并支持搜索
 **/ 
public class VisaMoreCountry extends Activity {

	private Visa_SideBar sideBar;
	private TextView dialogText;
	private ListView countryList;
	private VisaCountryAdapter countryAdapter;
	private Visa_ClearEditText searchInput;
	
	/** 文字转拼音 */
	private PinyinConverter pinyinUtil;
	
	/** 根据拼音来排列ListView里面的汉字 */
	private SortModelComparator pinyinComparator;
	
	//日志标识
    private String logTag = "SSSSSSSS";
	/**
	 * Full sorted list built once in initViews. Every search starts from it, so clearing the
	 * search box restores all countries.
	 */
	private List<Visa_SortModel> countries;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visamorecountry);
		initViews();
	}

	private void initViews() {
		pinyinUtil = PinyinConverter.getInstance();
		pinyinComparator = new SortModelComparator();
		
		sideBar = (Visa_SideBar)findViewById(R.id.sidrbar);
		dialogText = (TextView)findViewById(R.id.dialog);
		// The side bar receives the overlay TextView, in which it can display the letter being
		// touched.
		sideBar.setTextView(dialogText);
		Log.e(logTag, dialogText.toString());
		sideBar.setOnTouchingLetterChangedListener(new Visa_SideBar.OnTouchingLetterChangedListener(){
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection receives the letter's char. -1 means no country is under
				// that letter, and the list then stays where it is.
				int position = countryAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					countryList.setSelection(position);
				}
				
			}
		});
		countryList = (ListView)findViewById(R.id.country_lvcountry);
		countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//这里要利用adapter.getItem(position)来获取当前position所对应的对象
				ToastUtils.postShort(((Visa_SortModel)countryAdapter.getItem(position)).getCountryName());
			}
		});

		//根据a-z进行排序源数据
		countries = buildCountryModels(getResources()
				.getStringArray(R.array.visa_country_data));
		// The sort happens before the adapter is created, so the rows and their section positions
		// follow comparator order from the start.
		Collections.sort(countries, pinyinComparator);
		countryAdapter = new VisaCountryAdapter(this, countries);
		countryList.setAdapter(countryAdapter);
		
		searchInput = (Visa_ClearEditText)findViewById(R.id.cet_input);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every change of the text, not only after typing ends.
				filterCountries(s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 从资源文件中获得国家数据构造数据源
	 * @param countryData
	 * @return
	 */
	private List<Visa_SortModel> buildCountryModels(String[] countryData) {
		List<Visa_SortModel> countryModels = new ArrayList<Visa_SortModel>();
		for (int i = 0; i < countryData.length; i++) {
			Visa_SortModel countryModel = new Visa_SortModel();
			countryModel.setCountryName(countryData[i]);
			//汉字转换成拼音
			String pinyin = pinyinUtil.toPinyin(countryData[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			//正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				countryModel.setSortLetters(sortString.toUpperCase());
			} else {
				countryModel.setSortLetters("#");
			}
			countryModels.add(countryModel);
		}
		return countryModels;
	}

	/**
	 * 根据名称类别搜索数据
	 * 关键字可以是英文a-z或者中文
	 * @param filterCName
	 */
	private void filterCountries(String filterCName) {
		List<Visa_SortModel> filterDatas = new ArrayList<Visa_SortModel>();
		// Empty text reuses the full list instance itself, which is then sorted again in place and
		// passed to the adapter.
		if (TextUtils.isEmpty(filterCName)) {
			filterDatas = countries;
		} else {
			filterDatas.clear();
			for (Visa_SortModel sortModel : countries) {
				String name = sortModel.getCountryName();
				// A country matches if its name contains the query anywhere, ignoring case, or if
				// its pinyin starts with the query. Typing "ab" matches a name whose pinyin begins
				// "ab" but not one where "ab" appears only later in the pinyin.
				if (name.toUpperCase().indexOf(filterCName.toString().toUpperCase()) != -1 ||
						pinyinUtil.toPinyin(name).toUpperCase()
						.startsWith(filterCName.toString().toUpperCase())) {
					filterDatas.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDatas, pinyinComparator);
		// The adapter's data is replaced with the filtered, sorted list.
		countryAdapter.updateList(filterDatas);
	}
}
