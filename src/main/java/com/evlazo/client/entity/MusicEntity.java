package com.evlazo.client.entity;

/**
 * 音乐作品列表项，字段同 WorkEntity。
 */
public class MusicEntity extends WorkEntity {
}
