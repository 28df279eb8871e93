/*
 * Implements a numeric keypad dialog. The digit, clear and point buttons share one listener. It
 * rebuilds the display text with comma thousands grouping, keeps a zero-padded copy in
 * m_strNumber, and parses that copy into m_dblNumber after each digit. The constructors set the
 * decimal count and whether add and subtract buttons replace OK, then Init inflates the layout and
 * wires the listeners. The closing buttons set flags and dismiss the dialog. The caller then reads
 * getNumber or getNumberText, which may combine the entry with a passed value. The sizing setters
 * rely on views bound in Init, so they work only after construction.
 */
package com.gardelor.pumamobilas.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardelor.pumamobilas.R;

public class DlgNumeric extends Dialog {

	/**
	 * Limits how many digits the display accepts after the point, and sets how many zeros pad
	 * m_strNumber.
	 */
	private Integer m_intDecimals;
	private Double m_dblNumber;
	private String m_strNumber;
	private Boolean m_blnEkleCikar;
	/**
	 * Only the three closing listeners set this to true; nothing in the class resets it.
	 */
	public Boolean m_blnOK;
	private Boolean m_blnEkle;
	private Boolean m_blnCikar;

	/**
	 * Uses two decimals and hides the add and subtract buttons.
	 */
	public DlgNumeric(Context context) {
		super(context);
		this.m_intDecimals = 2;
		this.m_dblNumber = 0d;
		this.m_strNumber = "0.00";
		this.m_blnOK = false;
		this.m_blnEkle = false;
		this.m_blnCikar = false;
		this.m_blnEkleCikar = false;
		Init();
	}

	public DlgNumeric(Context context, Integer decimals) {
		super(context);
		this.m_intDecimals = decimals;
		this.m_dblNumber = 0d;
		// Init pads this value, so with decimals 2 it becomes "0.00".
		this.m_strNumber = "0";
		this.m_blnOK = false;
		this.m_blnEkle = false;
		this.m_blnCikar = false;
		this.m_blnEkleCikar = false;
		Init();
	}
	
	/**
	 * When ekleCikar is true, Init hides OK and shows the add and subtract buttons instead.
	 */
	public DlgNumeric(Context context, Integer decimals, Boolean ekleCikar) {
		super(context);
		this.m_intDecimals = decimals;
		this.m_dblNumber = 0d;
		this.m_strNumber = "0";
		this.m_blnOK = false;
		this.m_blnEkle = false;
		this.m_blnCikar = false;
		this.m_blnEkleCikar = ekleCikar;
		Init();
	}

	private TextView lblTitle = null;
	private EditText txtDisplay = null;
	private Button btnKey1 = null;
	private Button btnKey2 = null;
	private Button btnKey3 = null;
	private Button btnKey4 = null;
	private Button btnKey5 = null;
	private Button btnKey6 = null;
	private Button btnKey7 = null;
	private Button btnKey8 = null;
	private Button btnKey9 = null;
	private Button btnKey0 = null;
	private Button btnKeyC = null;
	private Button btnKeyDP = null;
	private Button btnOK = null;
	private Button btnCikar = null;
	private Button btnEkle = null;

	/**
	 * Reads each key's meaning from its button label, so the layout must label the clear key "C"
	 * and the point key ".".
	 */
	private android.view.View.OnClickListener btnKeys_OnClickListener = new android.view.View.OnClickListener() {
		public void onClick(View view) {
			String strChar = ((Button)view).getText().toString();
			// Removes the grouping commas so that splitting and digit counting see only digits and
			// the point.
			String strDisp = txtDisplay.getText().toString().replace(",","");

			// Clear
			if (strChar.equals("C")) {
				// Clear resets m_strNumber to zero padded to the decimal count, so decimals 2
				// gives "0.00", while the display shows just "0".
				m_dblNumber = 0d;
				m_strNumber = "0";
				if (m_intDecimals > 0) m_strNumber += ".";
				for (int i = 1; i <= m_intDecimals; i++)
					m_strNumber += "0";
				txtDisplay.setText("0");
				return;
			}

			// Virgül.
			if (strChar.equals(".")) {
				// Ignores the point when no decimals are allowed, and accepts only one point;
				// m_dblNumber is not updated here.
				if (m_intDecimals <= 0) return;
				if (strDisp.indexOf(".") < 0)
					txtDisplay.setText(txtDisplay.getText().toString() + ".");
				return;
			}
			
			// Keeps a lone zero display from growing into "00".
			if (strDisp.equals("0") && strChar.equals("0")) return;

			String strLeft = "";
			String strRight = "";

			if (strDisp.indexOf(".") < 0) {
				strLeft = strDisp;
			} else {
				strLeft = strDisp.substring(0, strDisp.indexOf("."));
				// A trailing point, as in "12.", leaves the right part empty.
				if (!strDisp.endsWith("."))
					strRight = strDisp.substring(strDisp.indexOf(".") + 1);
			}

			if (strDisp.indexOf(".") >= 0) {
				// Silently drops digits beyond the decimal limit; with 2 decimals, "1.25" plus "7"
				// stays "1.25".
				if (strRight.length() < m_intDecimals)
					strRight += strChar;
			} else
				strLeft += strChar;
			
			// Grupla
			Integer intGroup = 0;
			String strLeftGrouped = "";
			// Walks the integer part from its last digit and inserts a comma after every third
			// digit unless at the start, so "1234567" becomes "1,234,567".
			for (int i = strLeft.length() - 1; i >= 0; i--) {
				strLeftGrouped = strLeft.toCharArray()[i] + strLeftGrouped;
				intGroup++;
				if (intGroup == 3 && i > 0) {
					intGroup = 0;
					strLeftGrouped = "," + strLeftGrouped;
				}
			}
			
			strDisp = strLeftGrouped;
			
			if (strRight.length() > 0)
				strDisp += "." + strRight;

			// Strips one leading zero: display "0" plus key "5" builds "05", which becomes "5".
			if (strDisp.startsWith("0") && strDisp.length() > 1)
				strDisp = strDisp.substring(1);
			
			// Puts back the zero that the previous step removed before a point: "0." plus "5"
			// builds "0.5", is stripped to ".5", and is restored to "0.5".
			if (strDisp.startsWith(".")) strDisp = "0" + strDisp; 

			if (m_intDecimals <= 0)
				m_strNumber = strDisp;
			else {
				// With no point, adds one before padding: "1,234" with 2 decimals becomes
				// "1,234.00", and "1,234.5" becomes "1,234.50".
				if (strDisp.indexOf(".") < 0)
					m_strNumber = strDisp + ".";
				else
					m_strNumber = strDisp.substring(0, strDisp.indexOf(".")) + "." + strRight;

				for (int i = 1; i <= (m_intDecimals - strRight.length()); i++)
					m_strNumber += "0";
			}

			txtDisplay.setText(strDisp);

			// Removes the commas before parsing, because Double.parseDouble would reject
			// "1,234.00".
			m_dblNumber = Double.parseDouble(m_strNumber.replace(",", ""));
		}
	};

	private android.view.View.OnClickListener btnOK_OnClickListener = new android.view.View.OnClickListener() {
		public void onClick(View view) {
			// Sets the flag before dismissing so the caller can tell a confirmed close from any
			// other close.
			m_blnOK = true;
			if (isShowing())
				dismiss();
		}
	};

	private android.view.View.OnClickListener btnEkle_OnClickListener = new android.view.View.OnClickListener() {
		public void onClick(View view) {
			// Marks an add result; getNumber then returns value1 plus the entry.
			m_blnOK = true;
			m_blnEkle = true;
			if (isShowing())
				dismiss();
		}
	};

	private android.view.View.OnClickListener btnCikar_OnClickListener = new android.view.View.OnClickListener() {
		public void onClick(View view) {
			// Marks a subtract result; getNumber then returns value1 minus the entry, floored at
			// zero.
			m_blnOK = true;
			m_blnCikar = true;
			if (isShowing())
				dismiss();
		}
	};

	/**
	 * Changes the height on the view's existing layout params; the height is in pixels.
	 */
	public void setTitleSize(int height, float textSize) {
		lblTitle.getLayoutParams().height = height;
		lblTitle.setTextSize(textSize);
	}

	public void setDisplaySize(int height, float textSize) {
		txtDisplay.getLayoutParams().height = height;
		txtDisplay.setTextSize(textSize);
	}

	// Tümü için "" olmalı
	public void setButtonSize(String buttonNo, int height, float textSize) {
		// An empty buttonNo matches every digit key plus C and DP; OK is resized only by "OK", and
		// the add and subtract buttons are never resized.
		if (buttonNo.equals("") || buttonNo.equals("1")) {
			btnKey1.getLayoutParams().height = height;
			btnKey1.setTextSize(textSize);
		}
		if (buttonNo.equals("") || buttonNo.equals("2")) {
			btnKey2.getLayoutParams().height = height;
			btnKey2.setTextSize(textSize);
		}
		if (buttonNo.equals("") || buttonNo.equals("3")) {
			btnKey3.getLayoutParams().height = height;
			btnKey3.setTextSize(textSize);
		}
		if (buttonNo.equals("") || buttonNo.equals("4")) {
			btnKey4.getLayoutParams().height = height;
			btnKey4.setTextSize(textSize);
		}
		if (buttonNo.equals("") || buttonNo.equals("5")) {
			btnKey5.getLayoutParams().height = height;
			btnKey5.setTextSize(textSize);
		}
		if (buttonNo.equals("") || buttonNo.equals("6")) {
			btnKey6.getLayoutParams().height = height;
			btnKey6.setTextSize(textSize);
		}
		if (buttonNo.equals("") || buttonNo.equals("7")) {
			btnKey7.getLayoutParams().height = height;
			btnKey7.setTextSize(textSize);
		}
		if (buttonNo.equals("") || buttonNo.equals("8")) {
			btnKey8.getLayoutParams().height = height;
			btnKey8.setTextSize(textSize);
		}
		if (buttonNo.equals("") || buttonNo.equals("9")) {
			btnKey9.getLayoutParams().height = height;
			btnKey9.setTextSize(textSize);
		}

		if (buttonNo.equals("") || buttonNo.equals("0")) {
			btnKey0.getLayoutParams().height = height;
			btnKey0.setTextSize(textSize);
		}

		if (buttonNo.equals("") || buttonNo.equals("C")) {
			btnKeyC.getLayoutParams().height = height;
			btnKeyC.setTextSize(textSize);
		}

		if (buttonNo.equals("") || buttonNo.equals("DP")) {
			btnKeyDP.getLayoutParams().height = height;
			btnKeyDP.setTextSize(textSize);
		}

		if (buttonNo.equals("OK")) {
			btnOK.getLayoutParams().height = height;
			btnOK.setTextSize(textSize);
		}
	}

	public void setTitle(String title) {
		lblTitle.setText(title);
	}

	/**
	 * Ignores value1 unless add and subtract mode is on and one of those buttons was pressed. For
	 * example, with value1 10 and an entry of 3, Cikar gives 7, while an entry of 15 gives -5,
	 * which is clamped to 0.
	 */
	public Double getNumber(Double value1) {
		Double dblRet = m_dblNumber;

		if (m_blnEkleCikar) {
			if (m_blnEkle) dblRet = value1 + m_dblNumber;
			if (m_blnCikar) dblRet = value1 - m_dblNumber;
		}
		
		if (dblRet < 0) dblRet = 0d;

		return dblRet;
	}
	
	public String getNumberText(Double value1) {
		// Formats the same result as getNumber, using the dialog's decimal count.
		return etc_tools.FormatDouble(getNumber(value1), m_intDecimals);
	}	

	private void Init() {
		// Pads the constructor's seed with a point and m_intDecimals zeros before the views are
		// built.
		if (m_intDecimals > 0) m_strNumber += ".";
		for (int i = 1; i <= m_intDecimals; i++)
			m_strNumber += "0";

		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_numeric);

		lblTitle = (TextView) this.findViewById(R.id.lblTitle);

		txtDisplay = (EditText) this.findViewById(R.id.txtDisplay);

		btnKey1 = (Button) this.findViewById(R.id.btnKey1);
		btnKey1.setOnClickListener(btnKeys_OnClickListener);

		btnKey2 = (Button) this.findViewById(R.id.btnKey2);
		btnKey2.setOnClickListener(btnKeys_OnClickListener);

		btnKey3 = (Button) this.findViewById(R.id.btnKey3);
		btnKey3.setOnClickListener(btnKeys_OnClickListener);

		btnKey4 = (Button) this.findViewById(R.id.btnKey4);
		btnKey4.setOnClickListener(btnKeys_OnClickListener);

		btnKey5 = (Button) this.findViewById(R.id.btnKey5);
		btnKey5.setOnClickListener(btnKeys_OnClickListener);

		btnKey6 = (Button) this.findViewById(R.id.btnKey6);
		btnKey6.setOnClickListener(btnKeys_OnClickListener);

		btnKey7 = (Button) this.findViewById(R.id.btnKey7);
		btnKey7.setOnClickListener(btnKeys_OnClickListener);

		btnKey8 = (Button) this.findViewById(R.id.btnKey8);
		btnKey8.setOnClickListener(btnKeys_OnClickListener);

		btnKey9 = (Button) this.findViewById(R.id.btnKey9);
		btnKey9.setOnClickListener(btnKeys_OnClickListener);

		btnKey0 = (Button) this.findViewById(R.id.btnKey0);
		btnKey0.setOnClickListener(btnKeys_OnClickListener);

		btnKeyC = (Button) this.findViewById(R.id.btnKeyC);
		btnKeyC.setOnClickListener(btnKeys_OnClickListener);

		btnKeyDP = (Button) this.findViewById(R.id.btnKeyDP);
		btnKeyDP.setOnClickListener(btnKeys_OnClickListener);

		btnOK = (Button) this.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(btnOK_OnClickListener);

		btnEkle = (Button) this.findViewById(R.id.btnEkle);
		btnEkle.setOnClickListener(btnEkle_OnClickListener);

		btnCikar = (Button) this.findViewById(R.id.btnCikar);
		btnCikar.setOnClickListener(btnCikar_OnClickListener);

		// Shows either the single OK button or the add and subtract pair, never both.
		if (!m_blnEkleCikar) {
			btnEkle.setVisibility(View.GONE);
			btnCikar.setVisibility(View.GONE);
		} else
			btnOK.setVisibility(View.GONE);

		// Starts the display at "0" whatever the decimal count, matching what Clear shows.
		txtDisplay.setText("0");	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Called by the closing listeners so they dismiss only a dialog that is on screen.
	 */
	public boolean isShowing() {
		return super.isShowing();
	}

	public void show() {		
		super.show();
	}
}
