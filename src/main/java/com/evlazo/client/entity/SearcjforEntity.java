package com.evlazo.client.entity;

/**
 * 搜索结果项，字段同 WorkEntity；section_id 为 "1" 绘画、"2" 文学、"3" 音乐。
 */
public class SearcjforEntity extends WorkEntity {
}
