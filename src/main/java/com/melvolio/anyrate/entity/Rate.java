/*
 * Describes a currency that can be added, grouped by the letter used in the index bar. The
 * constructors differ only in countries. With none, the list stays null; a single country is
 * wrapped in a new list; a given list is stored as passed, not copied. drawable stays 0 until
 * setDrawable is called.
 */
package com.melvolio.anyrate.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加的币种
 */
public class Rate {
    private String code;
    private String name;
    /**
     * 分组字母：#、A-Z、*
     */
    private String alpha;
    /**
     * 使用该币种的国家/地区，没有时为null
     */
    private List<String> countrys;
    /**
     * 国旗图片资源id
     */
    private int drawable;

    public Rate(String code, String name, String alpha) {
        this.code = code;
        this.name = name;
        this.alpha = alpha;
    }

    public Rate(String code, String name, String alpha, String country) {
        this(code, name, alpha);
        countrys = new ArrayList<String>();
        countrys.add(country);
    }

    public Rate(String code, String name, String alpha, List<String> countrys) {
        this(code, name, alpha);
        this.countrys = countrys;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAlpha() {
        return alpha;
    }

    public List<String> getCountrys() {
        return countrys;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
