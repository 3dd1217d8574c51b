/*
 * Static checks on user-entered text: character-class scans and whole-string regular-expression
 * matches for plates, ID numbers, passwords, codes, phone numbers and nicknames. Patterns are
 * compiled on every call, and a null argument throws NullPointerException.
 */
package com.dalvitec.data.utils;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 判断是否有特殊字符
     */
    public static boolean isSpecialCharer(String s) {
        // Returns true at the first character outside digits, ASCII letters, underscore and the
        // CJK range U+4E00–U+9FA5; an empty string returns false.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (('0' <= c && c <= '9') || ('A' <= c && c <= 'Z') || (c == '_')
                    || ('a' <= c && c <= 'z') || ('\u4e00' <= c && c <= '\u9fa5')) {
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断密码中是否含有汉字
     */
    public static boolean isSpecialCharerPassword(String s) {
        // True if any character lies in the CJK range U+4E00–U+9FA5; other non-ASCII symbols pass.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (('\u4e00' <= c && c <= '\u9fa5')) {
                return true;
            }
        }
        return false;
    }

    /**
     * 车牌号验证
     */
    public static boolean validateCarNum(String carNum) {
        String[] provinceArray = {"京", "津", "冀", "晋", "辽", "吉", "黑", "沪",
                "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂",
                "琼", "渝", "川", "黔", "滇", "藏", "陕", "甘", "青", "宁", "新",
                "港", "澳", "蒙"};
        String carNumFirst = "";
        // An empty string leaves carNumFirst empty, which is not in the list, so the result is
        // false.
        if (carNum.length() > 0) {
            carNumFirst = carNum.substring(0, 1);
        }
        boolean isContainsArray = Arrays.asList(provinceArray).contains(
                carNumFirst);
        boolean result = false;
        try {
            // Requires exactly seven characters: one CJK character, one uppercase letter, then
            // five uppercase letters, digits or underscores. "京AB123C" passes, while "京a12345" and
            // any eight-character plate fail.
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]{1}[A-Z]{1}"
                    + "[A-Z_0-9]{5}");
            Matcher m = p.matcher(carNum);
            result = m.matches() && isContainsArray;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 身份证号验证
     */
    public static boolean validatePersonalId(String idNum) {
        Pattern p = Pattern
                .compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
        Matcher m = p.matcher(idNum);
        return m.matches();
    }

    /**
     * 密码
     */
    public static boolean validatePassWord(String password) {
        // Accepts 6 to 18 lowercase letters, digits, underscores or hyphens; any uppercase letter
        // fails.
        Pattern p = Pattern.compile("^[a-z0-9_-]{6,18}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * 手机验证码 六位数字
     */
    public static boolean validateAuthCode(String code) {
        Pattern p = Pattern.compile("^[0-9]{6}$");
        Matcher m = p.matcher(code);
        return m.matches();
    }

    /**
     * 手机号码验证
     */
    public static boolean validatePhoneNum(String number) {
        // Length is checked before the pattern, so only exactly 11 digits can pass, and they must
        // start with a listed prefix: 13812345678 passes, 16012345678 fails.
        if (number.length() != 11) {
            return false;
        }
        Pattern p = Pattern
                .compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[3678]|18[0-9]|14[57])[0-9]{8}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * 昵称验证
     */
    public static boolean validateNickName(String nickName) {
        // With matches() the whole string must satisfy one alternative: 1–12 CJK characters, or
        // 1–24 characters drawn from CJK, letters and digits. A name of 20 CJK characters
        // therefore still passes through the second branch.
        String regex = "^[\\u4e00-\\u9fa5]{1,12}|[\\u4e00-\\u9fa5a-zA-Z0-9]{1,24}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(nickName);
        return m.matches();
    }

    /**
     * 是否为单个数字或负号
     */
    public static boolean validateReport(String content) {
        // Accepts only a single digit or a single minus sign; "-5" fails because it has two
        // characters.
        Pattern p = Pattern.compile("[-0-9]");
        Matcher m = p.matcher(content);
        return m.matches();
    }

    /**
     * 判断String是否为单个数字
     */
    public static boolean validateNumber(String str) {
        // Accepts exactly one digit; "12" and "" fail.
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(str);
        return m.matches();
    }


}
