package com.evterel.common.entity;

/**
 * Share payload from the server: link, titles and icon address used to build a share card.
 */
public class ShareUrl {
    public String url; //分享的url
    public String platformName; //平台的名字
    public String title; //分享标题
    public String minTitle; //分享内容
    public String picture; //分享图标
}
