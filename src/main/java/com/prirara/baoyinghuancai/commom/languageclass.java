/*
 * A language entry holding its display name, numeric id and whether it is the selected one; all
 * three fields are public and mutable.
 */
package com.prirara.baoyinghuancai.commom;

/**
 * 语言项
 */
public class languageclass {
    public String name;
    public int id;
    public boolean select;

    public languageclass(String name, int id, boolean select) {
        this.name = name;
        this.id = id;
        this.select = select;
    }
}
