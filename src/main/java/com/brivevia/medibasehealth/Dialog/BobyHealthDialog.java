/*
 * Settings dialog that reads and writes three alarm and display values kept in
 * GlobalObjects.showAccuracyTemp. The accuracy choice and the winter alarm value come from
 * SelectAccuracyTypeDialog and SelectWinterTempDialog and are written to the shared object the
 * moment they are picked. The high temperature alarm is typed into an EditText: it is loaded each
 * time the dialog is attached to a window and written back, with a fallback, when it is detached.
 * The context passed in must be an Activity, because the layout is inflated through it.
 */
package com.brivevia.medibasehealth.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;

public class BobyHealthDialog extends Dialog {
	Context   mContext;
	RelativeLayout RlSelectAccuracyType;
	TextView TxtShowType;
	EditText EtGwbjwd;
	TextView TVDrtbfhbjwd;
	private ImageView      mIvClose;

	/**
	 * Casting in initview makes an Activity context a requirement; any other context throws
	 * ClassCastException.
	 */
	public BobyHealthDialog(Context context) {
		super(context, R.style.MyDialog);//dialog style.xml 自定义样式
		this.mContext = context;
		this.initview(context);
	}

	private void initview(Context context) {
		Activity         activity   = (Activity) context;
		LayoutInflater   inflater   = activity.getLayoutInflater();
		// Inflated with no parent; size and position come from the layout params passed to
		// setContentView.
		@SuppressLint("InflateParams") View             popView    = inflater.inflate(R.layout.bobyhealth_dialog, null);

		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		// The window is the screen width less 70; a width of 1080 gives 1010, centered.
		wmlp.width = DisplayUtil.getScreenWidth(activity) - 70;
		wmlp.gravity = Gravity.CENTER;
		// An alpha of 0.9 leaves the whole window slightly see-through.
		wmlp.alpha = (float) 0.9;
		setContentView(popView, wmlp);
		// Must run after setContentView, since findViewById searches the content just set.
		findViews();
	}

	private void findViews() {
		mIvClose = (ImageView)findViewById(R.id.iv_close);
		RlSelectAccuracyType = (RelativeLayout) findViewById(R.id.rl_select_accuracy_type);
		TxtShowType = (TextView) findViewById(R.id.txt_show_type);
		EtGwbjwd = (EditText) findViewById(R.id.et_gwbjwd);
		TVDrtbfhbjwd = (TextView) findViewById(R.id.tv_drtbfhbjwd);

		// Only the value 1 shows "0.1"; every other value, including an unset 0, shows "0.01".
		if (GlobalObjects.showAccuracyTemp.SHOW_ACCURACY == 1) {
			TxtShowType.setText("0.1");
		} else {
			TxtShowType.setText("0.01");
		}

		// An empty or null value keeps whatever text the layout already holds.
		if (!TextUtils.isEmpty(GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM))
			TVDrtbfhbjwd.setText(GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM);

		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		RlSelectAccuracyType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new selector is built on each tap; its choice arrives through OnSelect.
				SelectAccuracyTypeDialog selectAccuracyTypeDialog = new SelectAccuracyTypeDialog(mContext);

				selectAccuracyTypeDialog.setOnSelectLisnter(new SelectAccuracyTypeDialog.OnSelectLisnter() {
					@Override
					public void OnSelect(int Type) {
						// Types 1 and 2 are both passed on; any other value is ignored.
						switch (Type) {
							case 1:
								showHypoxiaType(Type);
								break;
							case 2:
								showHypoxiaType(Type);
								break;
						}
					}
				});
				selectAccuracyTypeDialog.show();
			}
		});

		TVDrtbfhbjwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectWinterTempDialog selectAccuracyTypeDialog = new SelectWinterTempDialog(mContext);

				selectAccuracyTypeDialog.setOnSelectLisnter(new SelectWinterTempDialog.OnSelectLisnter() {
					@Override
					public void OnSelect(int Type) {
						showWinterData(Type);
					}
				});
				selectAccuracyTypeDialog.show();
			}
		});
	}

	/**
	 * Keeps the stored accuracy and the label in step: 1 pairs with "0.1", 2 with "0.01"; other
	 * types change neither.
	 */
	private void showHypoxiaType(int type) {
		switch (type) {
			case 1:
				GlobalObjects.showAccuracyTemp.SHOW_ACCURACY = 1;
				TxtShowType.setText("0.1");
				break;
			case 2:
				GlobalObjects.showAccuracyTemp.SHOW_ACCURACY = 2;
				TxtShowType.setText("0.01");
				break;
		}
	}

	/**
	 * Maps a whole number from 10 to 35 onto the same number with ".0", stored and shown as text;
	 * 23 becomes "23.0". Values outside that range leave both the stored value and the label
	 * unchanged.
	 */
	private void showWinterData(int type) {

		switch (type) {
			case 10:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "10.0";
				TVDrtbfhbjwd.setText("10.0");
				break;
			case 11:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "11.0";
				TVDrtbfhbjwd.setText("11.0");
				break;
			case 12:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "12.0";
				TVDrtbfhbjwd.setText("12.0");
				break;
			case 13:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "13.0";
				TVDrtbfhbjwd.setText("13.0");
				break;
			case 14:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "14.0";
				TVDrtbfhbjwd.setText("14.0");
				break;
			case 15:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "15.0";
				TVDrtbfhbjwd.setText("15.0");
				break;

			case 16:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "16.0";
				TVDrtbfhbjwd.setText("16.0");
				break;

			case 17:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "17.0";
				TVDrtbfhbjwd.setText("17.0");
				break;

			case 18:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "18.0";
				TVDrtbfhbjwd.setText("18.0");
				break;

			case 19:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "19.0";
				TVDrtbfhbjwd.setText("19.0");
				break;

			case 20:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "20.0";
				TVDrtbfhbjwd.setText("20.0");
				break;

			case 21:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "21.0";
				TVDrtbfhbjwd.setText("21.0");
				break;

			case 22:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "22.0";
				TVDrtbfhbjwd.setText("22.0");
				break;

			case 23:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "23.0";
				TVDrtbfhbjwd.setText("23.0");
				break;
			case 24:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "24.0";
				TVDrtbfhbjwd.setText("24.0");
				break;

			case 25:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "25.0";
				TVDrtbfhbjwd.setText("25.0");
				break;

			case 26:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "26.0";
				TVDrtbfhbjwd.setText("26.0");
				break;

			case 27:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "27.0";
				TVDrtbfhbjwd.setText("27.0");
				break;

			case 28:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "28.0";
				TVDrtbfhbjwd.setText("28.0");
				break;

			case 29:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "29.0";
				TVDrtbfhbjwd.setText("29.0");
				break;

			case 30:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "30.0";
				TVDrtbfhbjwd.setText("30.0");
				break;

			case 31:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "31.0";
				TVDrtbfhbjwd.setText("31.0");
				break;

			case 32:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "32.0";
				TVDrtbfhbjwd.setText("32.0");
				break;

			case 33:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "33.0";
				TVDrtbfhbjwd.setText("33.0");
				break;

			case 34:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "34.0";
				TVDrtbfhbjwd.setText("34.0");
				break;

			case 35:
				GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM = "35.0";
				TVDrtbfhbjwd.setText("35.0");
				break;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Runs on every showing, so the field reflects the current shared value; when that is
		// empty the field keeps its previous text.
		if (!TextUtils.isEmpty(GlobalObjects.showAccuracyTemp.High_Temperature_Alarm_Temp))
			EtGwbjwd.setText(GlobalObjects.showAccuracyTemp.High_Temperature_Alarm_Temp);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The field is committed when the dialog leaves the window. Empty or non-numeric text or a
		// value of zero or less, such as "0" or "-1", falls back to 40 with a toast.
		if (!TextUtils.isEmpty(EtGwbjwd.getText().toString())
				&& parseOrZero(EtGwbjwd.getText().toString()) > 0) {
			// The text is stored exactly as typed; "38.50" stays "38.50" rather than being
			// normalised.
			GlobalObjects.showAccuracyTemp.High_Temperature_Alarm_Temp = EtGwbjwd.getText().toString();
		} else {
			new ToastUtil(mContext, 0, "报警温度值必须大于0").show();
			EtGwbjwd.setText("40");
			GlobalObjects.showAccuracyTemp.High_Temperature_Alarm_Temp = EtGwbjwd.getText().toString();
		}
	}

	/**
	 * Turns unparseable text into 0 so the caller's "greater than 0" test rejects it; "abc" gives
	 * 0, and "NaN" parses but still fails that test.
	 */
	private static float parseOrZero(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
