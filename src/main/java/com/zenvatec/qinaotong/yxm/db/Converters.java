package com.zenvatec.qinaotong.yxm.db;

/**
 * Type converters of DatabaseHelper. No column of yxm needs one.
 */
public class Converters {
}
