/*
 * Formats a float to one or two decimals with patterns that require no integer digit, so 0.5f
 * becomes ".5".
 */
package com.talririo.smartcall.utils;

import java.text.DecimalFormat;

public class DecimalUtil {
    public static String decimalformat(float num){
        DecimalFormat df = new DecimalFormat(".0");//保留一位小数
        return  df.format(num);

    }
    public static String decimalformat2pointer(float num){
        DecimalFormat df = new DecimalFormat(".00");//保留两位小数
        return  df.format(num);

    }


}
