/*
 * Holds a year, a month and a day, set once in the constructor and read through getters, with no
 * range checks on the values.
 */
package com.evtetec.golf.widget;

/**
 * 一个日期：年、月(1-12)、日
 */
public class DateModel {
    private final int year;
    private final int month;
    private final int day;

    public DateModel(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
