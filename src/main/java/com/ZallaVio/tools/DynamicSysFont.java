/*
 * Draws a string in white with a named system typeface into a cellWidth by cellHeight ARGB bitmap,
 * then uploads it to level 0 of an existing OpenGL ES texture, so a GL context must be current on
 * the calling thread. requestFontCreator lazily creates one shared instance, whose single
 * TextPaint is reconfigured on every call.
 */
package com.ZallaVio.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class DynamicSysFont {

	// ==================================================
	// 相关变量
	// ==================================================
	TextPaint m_Paint = null;
	private static DynamicSysFont _Instance = null;
	
	// ==================================================
	// 函数体
	// ==================================================
	public static DynamicSysFont requestFontCreator() {
		if (_Instance == null) {
			_Instance = new DynamicSysFont();
		}
		return _Instance;
	}
	
	public DynamicSysFont() {
		m_Paint = new TextPaint();
	}
	
	// ==================================================
	// _renderDynamicFontTexture
	// ==================================================
	public void _renderDynamicFontTexture(int texture_ID, String text, String systemFont, int fontSize, int cellWidth, int cellHeight, int DefaultAlignment) {
		// 文类信息
		Rect bounds = new Rect(0, 0, 0, 0);
		Typeface typeface = Typeface.create(systemFont, Typeface.NORMAL);
		
		m_Paint.setTypeface(typeface);
		m_Paint.setTextSize(fontSize);
		m_Paint.setColor(Color.WHITE);
		m_Paint.setAntiAlias(true);

		m_Paint.getTextBounds(text,  0,  text.length(), bounds);

		// 创建纹理
		Bitmap bitmap  = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);  
		// 画布
		Canvas canvas = new Canvas(bitmap);
		// 矩阵变换
		Matrix m = new Matrix();
		// The rotation then the mirror map (x, y) to (cellWidth + x, cellHeight - y); the
		// left-aligned case cancels the x shift with -cellWidth, leaving a pure vertical flip.
		m.preRotate(180, cellWidth/2, cellHeight/2);
		m.preScale(-1, 1, 0, 0);
		
		// 处理对齐方式
		Layout.Alignment Halignment = Layout.Alignment.ALIGN_NORMAL;
		if (DefaultAlignment == 0) {
			Halignment = Layout.Alignment.ALIGN_NORMAL;
			m_Paint.setTextAlign(Paint.Align.LEFT);
			m.preTranslate(-cellWidth, 0);
		} else if (DefaultAlignment == 1) {
			m_Paint.setTextAlign(Paint.Align.CENTER);
			// Offset is computed in integer arithmetic: 20-pixel text in a 64-pixel cell gives 20
			// + 44 / 2 = 42.
			m.preTranslate(-cellWidth * 0.5F, bounds.height() + (cellHeight-bounds.height()) / 2);
		} else {
			m_Paint.setTextAlign(Paint.Align.RIGHT);
			m.preTranslate(0, bounds.height() + (cellHeight-bounds.height()) / 2);
		}
		
		canvas.setMatrix(m);

		StaticLayout myStaticLayout = new StaticLayout(text, m_Paint,
				cellWidth, Halignment, 1.0F, 0.0F, true);

		myStaticLayout.draw(canvas);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_ID);

		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

		// texImage2D has already copied the pixels, so the bitmap can be freed; the texture stays
		// bound.
		bitmap.recycle();
	}

	
}
