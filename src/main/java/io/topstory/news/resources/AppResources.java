/*
 * Holds one static instance of each generated resource class in a single place; the settings
 * preferences read these fields into locals but take their ids from R directly.
 */
package io.topstory.news.resources;

import io.topstory.now.R;

/**
 * 将R文件里的所有子类R都合并成一个R类来访问。
 */
public final class AppResources {
    public static final R.anim anim = new R.anim();
    public static final R.array array = new R.array();
    public static final R.attr attr = new R.attr();
    public static final R.color color = new R.color();
    public static final R.dimen dimen = new R.dimen();
    public static final R.drawable drawable = new R.drawable();
    public static final R.id id = new R.id();
    public static final R.layout layout = new R.layout();
    public static final R.string string = new R.string();
    public static final R.style style = new R.style();
    public static final R.xml xml = new R.xml();
    public static final R.styleable styleable = new R.styleable();
    public static final R.integer integer = new R.integer();
    public static final R.bool bool = new R.bool();
}
