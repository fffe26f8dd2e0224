package com.evlazo.client.entity;

/**
 * 文学作品列表项，字段同 WorkEntity。
 */
public class LitratureEntity extends WorkEntity {
}
