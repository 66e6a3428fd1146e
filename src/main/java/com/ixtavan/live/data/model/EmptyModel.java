package com.ixtavan.live.data.model;

/**
 * 无固定返回值type
 */
public class EmptyModel {
}
