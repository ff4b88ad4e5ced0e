/*
 * Describes the five bottom tabs of the main page, each holding a position index, a string id for
 * its label, an icon id and a fragment. Each constant builds its own fragment once, when the enum
 * is initialised, so BY and DISCOVER hold two separate DiscoveredV4Fragment objects. getFragment
 * returns that same object on every call.
 */
package com.jalrotor.anb.entity;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.main.fragment.CenterV4Fragment;
import com.jalrotor.anb.main.fragment.DiscoveredV4Fragment;
import com.jalrotor.anb.main.fragment.Home2V4Fragment;
import com.jalrotor.anb.main.fragment.MessageV4Fragment;

/**
 * 主页面底部菜单描述
 */
public enum MainTab {

    HOME(0, R.string.homePager_tab_Bees, R.drawable.selector_main_bar_home, new Home2V4Fragment()),
    MESSAGE(1, R.string.homePager_tab_message, R.drawable.selector_main_bar_message, new MessageV4Fragment()),
    BY(2, R.string.by, 1, new DiscoveredV4Fragment()),
    DISCOVER(3, R.string.homePager_tab_discovered, R.drawable.selector_main_bar_discover, new DiscoveredV4Fragment()),
    ME(4, R.string.homePager_tab_me, R.drawable.selector_main_bar_me, new CenterV4Fragment());

    /**
     * Enum constants are single shared instances, so the setters below change these values for
     * every caller for the rest of the process.
     */
    private int idx;
    private int resName;
    private int resIcon;
    private BaseV4Fragment fragment;

    private MainTab(int idx, int resName, int resIcon, BaseV4Fragment fragment) {
        this.idx = idx;
        this.resName = resName;
        this.resIcon = resIcon;
        this.fragment = fragment;
    }

    /**
     * 获取底部菜单索引
     *
     * @return 索引
     */
    public int getIdx() {
        return idx;
    }

    /**
     * 设置底部菜单索引
     *
     * @param idx 索引
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }

    /**
     * 主页面底部菜单名称
     *
     * @return 名称id
     */
    public int getResName() {
        return resName;
    }

    /**
     * 设置主页面底部菜单名称
     *
     * @param resName 名称id
     */
    public void setResName(int resName) {
        this.resName = resName;
    }

    /**
     * 获取主页面底部菜单图标
     *
     * @return 菜单图标id
     */
    public int getResIcon() {
        return resIcon;
    }

    /**
     * 设置底部菜单图标id
     *
     * @param resIcon 主页面底部菜单图标id
     */
    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    /**
     * 获取主页面菜单对应fragment
     *
     * @return fragment
     */
    public BaseV4Fragment getFragment() {
        return fragment;
    }

    /**
     * 设置主页面菜单对应fragment
     *
     * @param fragment fragment
     */
    public void setFragment(BaseV4Fragment fragment) {
        this.fragment = fragment;
    }
}
