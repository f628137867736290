package com.privatra.util;

import com.privatra.entity.ChapterEntity;

/**
 * JSON解析用的类型标记
 */
final class ChapterTypeToken2 extends com.a.a.c.a_2<ChapterEntity>{
	ChapterTypeToken2(){}
}
