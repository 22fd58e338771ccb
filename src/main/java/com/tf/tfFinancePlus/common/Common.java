package com.tf.tfFinancePlus.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

public class Common {
	
	//expression is in the form of xx+xx+xx+xx...
	public static String evaluateExpression(String expression) {
		String result="0";

		// A trailing '+' is dropped by split. Each term is read with a leading "0", so an empty
		// term such as in "1++2" or "+1", or a lone ".", counts as 0. "1.5+2" gives "3.5".
		String[] resultArray = expression.split("\\+");
		for(String str:resultArray) {
			result=String.valueOf(Double.valueOf(result).doubleValue()+Double.valueOf("0" + str).doubleValue());
		}

		return result;
	}
	
	public static InputFilter amountFilter = new InputFilter () {
		@Override
        public CharSequence filter(CharSequence source, int start, int end, 
        		Spanned dest, int dstart, int dend) {

			// A term may hold one '.' only, or evaluateExpression could not read the sum: such an
			// edit is refused, and the replaced text stays.
			if ((dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length())).matches(".*\\.[0-9]*\\..*")) {
				return dest.subSequence(dstart, dend);
			}

			List<String> allowed = new ArrayList<String>(); 
            allowed.add("+"); 
            allowed.add(".");
        
            // A chunk with any character other than a digit, '+' or '.' is rejected whole, not
            // just that character.
            for (int i = start; i < end; i++) { 
           	   if ( !Character.isDigit(source.charAt(i)) && 
           			  !allowed.contains(source.toString().substring (i,i+1))) { 
           				  
                   source = ""; 
                   break; 
        	  } 
           } 
           return source; 
		}
	};

	/**
	 * Converts dp to pixels for the current display density, truncating. At 1.5 density, 10 gives
	 * 15.
	 */
	public static int getPixelsFromDPI(int DPI, Context context){
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DPI, r.getDisplayMetrics());
        return px;
    }
}
