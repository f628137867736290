/*
 * Lays out and draws one page of book text onto an Android Canvas, and tracks the reader's
 * position in that text. initLayout turns the settings and view size into pixel margins, line
 * heights and lines per page. Subclasses fill pageLines through paginateForward and
 * paginateBackward, which advance cursor from pageStart. drawPage then paints the background, a
 * header with chapter title, battery and time, the justified body lines and a footer with
 * progress. nextPage pushes the old pageStart onto pageHistory before paginating from cursor, and
 * prevPage pops it back, falling back to reloadPage when the history is empty.
 */
package com.privatra.bookpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.privatra.R;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.ContentUtils;
import com.privatra.util.FileCacheUtil;
import com.privatra.util.HongLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

public abstract class BasePageRenderer {
	/**
	 * Characters counted by isPunctuation. During wrapping, one of these is pulled onto the end of
	 * a line instead of starting the next. In drawPage they keep their natural width when a line
	 * is justified.
	 */
	public static char[] punctuationChars = new char[]{',', '。', '，', '"', '.', ':', '*', '/', '!', '<', '>', (char) 8220, (char) 8221, '-', '?', '？'};
	/**
	 * Eight-space prefix that the subclass pagination puts before a paragraph's first line.
	 */
	protected static String indent = "        ";
	protected static int topMarginDp = 24;
	protected static int titleMarginDp = 48;
	protected static int titleGapDp = 32;
	protected static int footerMarginDp = 24;
	protected String source;
	int infoFontPx;
	protected int topPadding;
	protected int titleMarginPx;
	protected int noTitleOffset;
	protected int footerOffset;
	protected int horizontalMargin;
	private String bookName;
	private String chapterTitle;
	protected int linesPerPage;
	protected int linesPerPageWithTitle;
	protected float contentHeight;
	protected float contentHeightWithTitle;
	protected float contentWidth;
	protected boolean atFirstPage;
	protected boolean atLastPage;
	protected int fontHeight;
	protected int infoFontHeight;
	protected int titleHeight;
	protected File bookFile = null;
	protected MappedByteBuffer mappedBook = null;
	protected int textLength = 0;
	/**
	 * Offset of the first character on the current page. nextPage pushes it onto pageHistory, and
	 * getProgress uses it as the numerator.
	 */
	protected int pageStart = 0;
	/**
	 * Offset just past the text consumed by the last pagination. nextPage starts the next page
	 * here, and its reaching textLength marks the end.
	 */
	protected int cursor = 0;
	private Bitmap backgroundBitmap = null;
	private Bitmap bookmarkBitmap = null;
	private int statusBarOffset = 0;
	private boolean autoDetectCharset = false;
	/**
	 * Display lines of the current page, where an empty string stands for a blank line drawn at
	 * the shorter empty-line height. Clearing it makes the next drawPage paginate again.
	 */
	protected Vector<String> pageLines = new Vector();
	DecimalFormat percentFormat = new DecimalFormat("##.##");
	/**
	 * Start offsets of earlier pages, most recent on top, so that prevPage can return to the same
	 * page boundaries used going forward.
	 */
	public Stack<Integer> pageHistory = new Stack();
	protected int lineHeight = 0;
	protected int viewWidth;
	protected int viewHeight;
	public Paint textPaint;
	protected Paint infoPaint;
	protected Paint titlePaint;
	protected Context context;
	public ReadSettingEntity settings;
	protected char nbspChar;
	/**
	 * Read as a percent from 0 to 100: the battery icon fill and the battery text both use it
	 * directly, and batteryScale is not read here.
	 */
	public int batteryLevel;
	public int batteryScale;
	Boolean pendingFlag = false;
	protected int chapterIndex = 0;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);

	public BasePageRenderer(Context context, int wWidth, int wHeight, ReadSettingEntity settings, int statusBarOffset) {
		this.viewWidth = wWidth;
		this.viewHeight = wHeight;
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.context = context;
		this.settings = settings;
		this.statusBarOffset = statusBarOffset;
		// initLayout configures the three paints and reads settings, so it must run after they are
		// assigned above.
		this.initLayout();
		// UTF-8 bytes of the no-break space (U+00A0)
		byte[] b = new byte[]{(byte)194, (byte)160};

		try {
			this.nbspChar = (new String(b, "UTF-8")).charAt(0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rounds to the nearest pixel: 24 dp at density 2.75 gives 66.0 + 0.5, truncated to 66. spToPx
	 * and dipToPx below truncate instead of rounding.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5F);
	}

	/**
	 * Inverse of dpToPx, also rounded to nearest: 66 px at density 2.75 gives 24.
	 */
	public static int pxToDp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(px / scale + 0.5F);
	}

	public int spToPx(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public int dipToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Returns the ceiling of descent minus ascent for the given sp size. It measures with a fresh
	 * Paint, so the height follows the default typeface rather than the one set on textPaint.
	 */
	public int measureLineHeight(float font) {

		int textSize = spToPx(font);

		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics metrics = paint.getFontMetrics();

		float fontHeight = metrics.descent - metrics.ascent;

		int fontPx = (int) Math.ceil(fontHeight);
		HongLog.info("height: font " + font + "->" + textSize + "->" + fontPx);
		return fontPx;

	}

	/**
	 * Recomputes every size-dependent value. Call it again after the settings or setViewSize
	 * change, since nothing else refreshes linesPerPage or the paints.
	 */
	public void initLayout() {

		HongLog.info("scale:" + context.getResources().getDisplayMetrics().density + ", " + context.getResources().getDisplayMetrics().scaledDensity);
		this.topPadding = this.dipToPx((float) topMarginDp);
		this.titleMarginPx = this.dipToPx((float) titleMarginDp);
		this.noTitleOffset = this.dipToPx((float) titleGapDp);
		this.footerOffset = this.dipToPx((float) footerMarginDp);
		this.horizontalMargin = this.dipToPx((float) this.settings.getMarginWidth());
		HongLog.info("xxMargin:" + topPadding + ", " + this.titleMarginPx + ", " + this.footerOffset + ", " + this.horizontalMargin);
		int fontSize = this.settings.getFontSize();
		int infoFontSize = this.settings.getInfoFontSize();
		this.titleHeight = this.measureLineHeight(28.0F);
		this.fontHeight = this.measureLineHeight((float) fontSize);
		this.infoFontHeight = this.measureLineHeight((float) infoFontSize);
		// Line pitch of body text is the font height plus the configured spacing; drawPage removes
		// the spacing before the first line.
		this.lineHeight = this.fontHeight + this.settings.getVerticalSpacing();
		HongLog.info("xxHeight:" + this.fontHeight + ", " + this.infoFontHeight + ", " + this.titleHeight);
		HongLog.info("xxHeight:" + this.settings.getEmptyLineHeight());


		this.titlePaint.setTextAlign(Paint.Align.LEFT);
		this.titlePaint.setTextSize((float) this.spToPx(28));
		this.titlePaint.setColor(this.settings.getTextColor());

		this.textPaint.setTextAlign(Paint.Align.LEFT);
		this.textPaint.setTextSize((float) this.spToPx((float) fontSize));
		this.textPaint.setColor(this.settings.getTextColor());
		this.textPaint.setAlpha(221);

		this.infoPaint.setTextAlign(Paint.Align.LEFT);
		this.infoPaint.setTextSize((float) this.spToPx((float) infoFontSize));
		this.infoPaint.setColor(this.settings.getInfoTextColor());
		this.infoPaint.setAlpha(68);

		this.infoFontPx = spToPx((float) infoFontSize);
		this.contentWidth = (float) (viewWidth - 2 * horizontalMargin);
		// Example: a 1920 px view with top 66, title margin 132, footer 66 and no status bar
		// leaves 1656 px, so a 60 px lineHeight gives 27 lines per page after truncation.
		this.contentHeight = (float) (viewHeight - (topPadding + titleMarginPx + footerOffset)) - statusBarOffset;
		this.linesPerPage = (int) (contentHeight / lineHeight);
		// Room left when a chapter title is drawn large at the top of the page, removing the title
		// height and a second title margin.
		this.contentHeightWithTitle = contentHeight - this.titleHeight - this.titleMarginPx;
		this.linesPerPageWithTitle = (int) (contentHeightWithTitle / lineHeight);

		// Retries the icon decode after a garbage collection for as long as it throws
		// OutOfMemoryError; the rest of the body runs once and returns.
		while (true) {
			try {
				this.bookmarkBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_button_bookmark2);
			} catch (OutOfMemoryError oom) {
				System.gc();
				this.bookmarkBitmap = null;
				continue;
			}

			this.buildBackground();
			// Dropping the current lines makes the next drawPage paginate again with the new
			// metrics.
			this.pageLines.clear();
			// The setting is either the word default or a font file path; a path that fails to
			// load leaves the previous typeface in place. Only the body and info paints change,
			// while the title paint keeps its typeface.
			if (this.settings.getFontType().equalsIgnoreCase("default")) {
				this.infoPaint.setTypeface((Typeface) null);
				this.textPaint.setTypeface((Typeface) null);
			} else {
				try {
					Typeface typeface = Typeface.createFromFile(this.settings.getFontType());
					if (typeface != null) {
						this.infoPaint.setTypeface(typeface);
						this.textPaint.setTypeface(typeface);
					}
				} catch (Exception ex) {
					;
				}
			}

			return;
		}
	}

	/**
	 * Picks the night-mode resource or the user's choice, with an index past the end of the table
	 * falling back to entry zero. It then renders that image into a view-sized bitmap that
	 * drawPage reuses.
	 */
	public void buildBackground() {
		int resId = 0;
		if (this.settings.IsOnNightMode()) {
			resId = BackgroundPickerPopup.defaultBackground;
		} else {
			int index = this.settings.getBackgroudImage();
			if (index > BackgroundPickerPopup.backgroundResIds.length - 1) {
				index = 0;
			}

			resId = BackgroundPickerPopup.backgroundResIds[index];
		}

		while (true) {
			Bitmap image;
			try {
				// On OutOfMemoryError both allocations are retried after a garbage collection
				// until they succeed.
				this.backgroundBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
				image = BitmapFactory.decodeResource(this.context.getResources(), resId);
			} catch (OutOfMemoryError oom) {
				System.gc();
				this.backgroundBitmap = null;
				continue;
			}
			Canvas c = new Canvas(this.backgroundBitmap);
			// Images taller than 300 px are stretched to the full view; shorter ones are repeated
			// as tiles at their own size.
			if (image.getHeight() > 300) {
				c.drawBitmap(image, null, new Rect(0, 0, this.viewWidth, this.viewHeight), null);
			} else {
				// Tile small background images over the whole view
				int tiledWidth = (this.viewWidth + image.getWidth() - 1) / image.getWidth();
				// Both counts are ceiling divisions, so partial tiles cover the edges: a 1080 px
				// wide view with 200 px tiles needs (1080 + 199) / 200 = 6 columns.
				int tiledHeight = (this.viewHeight + image.getHeight() - 1) / image.getHeight();

				for (int i = 0; i < tiledHeight; ++i) {
					for (int j = 0; j < tiledWidth; ++j) {
						c.drawBitmap(image, (float) (image.getWidth() * j), (float) (image.getHeight() * i), null);
					}
				}
			}

			return;
		}
	}

	/**
	 * With auto-detection on, source is first set to UTF-8 so it holds a value if detection fails;
	 * otherwise any exception is printed and source keeps its earlier value. The stream is opened
	 * only to pass to ContentUtils.detectEncoding and is closed before the result is stored.
	 */
	protected void loadBook() {
		try {
			if (this.autoDetectCharset) {
				this.setSource("UTF-8");
			}

			BufferedInputStream in = new BufferedInputStream(new FileInputStream(this.bookFile), 1024);
			String encoding = ContentUtils.detectEncoding(in, this.autoDetectCharset);
			in.close();
			this.setSource(encoding);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Character.isWhitespace does not treat the no-break space as whitespace, so it is checked
	 * separately.
	 */
	protected boolean isWhitespaceChar(char ch) {
		return Character.isWhitespace(ch) ? true : ch == this.nbspChar;
	}

	/**
	 * Paginates lazily when no lines are held, then paints background, header, body and footer in
	 * that order. The footer is drawn even when the page has no lines, but the background and
	 * header are not.
	 */
	public void drawPage(Canvas c, Boolean heading) {
		if (this.pageLines.size() == 0) {
			try {
				this.pageLines = this.paginateForward();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		float pageProgress = this.getProgress();
		String chapterTitle = this.getChapterTitle();
		if (this.pageLines.size() > 0) {
			if (this.backgroundBitmap == null) {
				this.buildBackground();
			}

			int top = 0;
			c.drawBitmap(this.backgroundBitmap, 0.0F, 0.0F, null);
			// The header baseline is the top padding or the info font height plus 10 px, whichever
			// is larger, pushed below the status bar.
			top = Math.max(this.topPadding, this.infoFontHeight + 10) + this.statusBarOffset;
			// The small header title appears only past the first 1% of the text; before that the
			// title is drawn large above the body instead.
			if (chapterTitle != null && chapterTitle.length() != 0 && (double) pageProgress > 0.01D) {
				c.drawText(chapterTitle, (float) this.horizontalMargin, (float) top, this.infoPaint);
				if (heading.booleanValue()) {
					int titleWidth = (int)this.infoPaint.measureText(chapterTitle);
					// The bookmark icon sits 12 px right of the header title, with its top at the
					// status bar edge.
					c.drawBitmap(this.bookmarkBitmap, (float) (titleWidth + this.horizontalMargin + 12), (float) (0 + this.statusBarOffset), null);
				}
			}
			// Stroke style is needed for the battery outline. Each branch below switches back to
			// fill before drawing, so the time text is drawn filled.
			this.infoPaint.setStyle(Paint.Style.STROKE);

			String timeStr=this.timeFormat.format(new Date());

			int timeLen = (int)this.infoPaint.measureText(timeStr);
			// A positive battery display setting shows the level as text, and any other value
			// draws an icon. Either one is placed left of the right-aligned time with a 15 px gap.
			if(this.settings.getBatteryDisplay()>0){
				this.infoPaint.setStyle(Paint.Style.FILL);
				int batteryNumLen = (int)this.infoPaint.measureText("电量:"+Integer.toString(this.batteryLevel)+"%");
				int xposition = viewWidth-timeLen-batteryNumLen-horizontalMargin-15;
				c.drawText("电量:"+Integer.toString(this.batteryLevel)+"%", xposition, top, this.infoPaint);

			}
			else{

				// Draw a battery icon: outline, fill level and nib
				int batteryWidth = this.infoFontPx*8/5;
				// Icon proportions follow the info font size: at 33 px the body is 52 by 26 px and
				// the nib 6 px wide.
				int batteryHeight = this.infoFontPx*4/5;
				int nibWidth = this.infoFontPx*2/11;
				int xposition = viewWidth-timeLen-batteryWidth-nibWidth-horizontalMargin-15;
				c.drawRect(xposition, top-batteryHeight, xposition+batteryWidth, top, this.infoPaint);

				this.infoPaint.setStyle(Paint.Style.FILL);
				// Fill width scales with batteryLevel over the body width minus 4 px: at 50 a 52
				// px body fills 24 px.
				c.drawRect(xposition+1, top-batteryHeight, xposition+1+(batteryWidth-4)*1.0f*this.batteryLevel/100, top, this.infoPaint);
				// The nib spans the middle half of the icon height, from three quarters up to one
				// quarter up.
				c.drawRect(xposition+batteryWidth, top-batteryHeight*3/4, xposition+batteryWidth+this.infoFontPx*2/11, top-batteryHeight/4, this.infoPaint);




			}       c.drawText(timeStr, (float) (this.viewWidth - timeLen- this.horizontalMargin), (float) top, this.infoPaint);
			int y = 0;

			int breakIndex;
			// Large title layout for the opening 1% of the text. y ends at the last title baseline
			// plus titleMarginPx so that body lines start below it.
			if (chapterTitle != null && chapterTitle.length() != 0 && (double) pageProgress < 0.01D) {

				y = topPadding + titleMarginPx + this.statusBarOffset;

				int cy;
				if (this.titlePaint.measureText(chapterTitle) <= this.contentWidth) {

					cy = (int) ((float) y + (float) this.titleHeight);
					c.drawText(chapterTitle, (float) this.horizontalMargin, (float) cy, this.titlePaint);
				} else {

					// A title wider than contentWidth is split at breakText. The first part's
					// baseline is at y and the second part sits titleHeight lower.
					breakIndex = this.titlePaint.breakText(chapterTitle, true,
							this.contentWidth, (float[]) null);

					String part1 = chapterTitle.substring(0, breakIndex);
					String part2 = chapterTitle.substring(breakIndex,
							chapterTitle.length());
					c.drawText(part1, (float) this.horizontalMargin,
							(float) y, this.titlePaint);

					cy = (int) ((float) y + (float) this.titleHeight);
					c.drawText(part2, (float) this.horizontalMargin,
							(float) cy, this.titlePaint);

				}
				y = cy + titleMarginPx;
			} else {
				// Without a large title, the body starts a fixed gap below the top padding.
				y = topPadding + noTitleOffset + this.statusBarOffset;
			}

			for (int i = 0; i < this.pageLines.size(); ++i) {
				// Blank lines advance by the shorter empty-line height and draw nothing.
				if (this.pageLines.get(i).length() == 0) {
					y += this.settings.getEmptyLineHeight();
				} else {
					y += lineHeight;
					// Spacing goes only between lines, so the first line drops it.
					if (i == 0) {
						y -= this.settings.getVerticalSpacing();
					}

					String line = this.pageLines.get(i);
					int length = line.length();
					float[] textWidths = new float[length];
					this.textPaint.getTextWidths(line, textWidths);

					// Justify lines that are not plain Latin text and nearly fill the width
					if (!line.matches("[a-zA-Z0-9 ,.'-?:()]+") && this.textPaint.measureText(line) > this.contentWidth - textWidths[length - 1]) {
						// Separators (whitespace, ASCII letters and digits, listed punctuation)
						// keep their natural width, and their widths are summed. Every other
						// character before the last gets an equal advance that fills the rest of
						// contentWidth.
						float sum = 0.0F;

						int separatorCount = 0;

						float p = 0.0F;

						for (int k = 0; k < length - 1; ++k) {
							if (this.isSeparator(line.charAt(k))) {
								++separatorCount;
								sum += textWidths[k];
							}
						}

						// A line ending in the ideographic full stop counts only half that
						// character's width, and p pulls the spacing in by two fifths of that
						// half.
						switch (line.charAt(length - 1)) {

							case '。':
								textWidths[length - 1] = textWidths[length - 1] / 2.0F;
								p = -textWidths[length - 1] / 5.0F * 2.0F;
								break;
						}

						// Example: contentWidth 1000, 21 characters with none a separator, last
						// width 50 and p 0 give (1000 - 50) / 20 = 47.5 px per character.
						float charAdvance = (this.contentWidth - textWidths[length - 1] - sum + p) / (float) ((length - 1 - separatorCount));
						float x = 0.0F;

						for (int w = 0; w < length; ++w) {
							// An ASCII letter or digit at the end follows the running x; any other
							// last character is pinned against the right margin.
							if (w == length - 1) {
								if (latinCharType(line.charAt(w)) == 0) {
									c.drawText(line, w, w + 1, (float) this.horizontalMargin + x, (float) y, this.textPaint);
								} else {
									c.drawText(line, w, w + 1, (float) this.viewWidth - (float) this.horizontalMargin - textWidths[w], (float) y,
											this.textPaint);
								}
							} else if (this.isSeparator(line.charAt(w))) {
								c.drawText(line, w, w + 1, (float) this.horizontalMargin + x, (float) y, this.textPaint);
								--separatorCount;
								x += textWidths[w];
							} else {
								c.drawText(line, w, w + 1, (float) this.horizontalMargin + x, (float) y, this.textPaint);
								x += charAdvance;
							}
						}
					} else {
						// Short lines and plain Latin lines are drawn as one run at natural
						// spacing.
						c.drawText(line, (float) this.horizontalMargin, (float) y, this.textPaint);
					}
				}
			}
		}

		// Progress is shown with at most two decimals, so 0.5 prints as 50%.
		c.drawText(this.percentFormat.format((double) (pageProgress * 100.0F)) + "%", (float) this.horizontalMargin,
				(float) (this.viewHeight - this.footerOffset + this.infoFontHeight), this.infoPaint);
		String copyright = this.getCopyrightText();
		int copyrightWidth = (int)this.infoPaint.measureText(copyright) + 1;
		c.drawText(copyright, (float) (this.viewWidth - copyrightWidth - this.horizontalMargin), (float) (this.viewHeight - this.footerOffset + this.infoFontHeight),
				this.infoPaint);
	}

	/**
	 * In the shown subclass this parses the file at path, loads the current chapter and sets
	 * textLength for pagination.
	 */
	public abstract void parseBook(String path) throws IOException;

	/**
	 * Separators keep their natural width in justification: whitespace including the no-break
	 * space, ASCII letters and digits, and the punctuation table.
	 */
	protected boolean isSeparator(char ch) {
		return this.isWhitespaceChar(ch) || latinCharType(ch) == 0 || isPunctuation(ch).booleanValue();
	}

	/**
	 * Returns 0 for ASCII digits and letters and 1 for everything else, including accented and CJK
	 * characters.
	 */
	protected static int latinCharType(char c) {
		return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' ? 0 : 1;
	}

	/**
	 * In the shown subclass, the backward pass moves pageStart back by up to a page and sets
	 * cursor to it. The forward pass then rebuilds the lines from there.
	 */
	public void reloadPage() throws IOException {
		this.paginateBackward();
		this.pageLines = this.paginateForward();
	}

	/**
	 * Uses the saved start when history exists. When the stack is empty, the preceding page is
	 * rebuilt by paginating backward.
	 */
	public void prevPage() throws IOException {
		if (this.pageStart <= 0) {
			this.pageStart = 0;
			this.atFirstPage = true;
		} else {
			this.atFirstPage = false;
			this.pageLines.clear();
			if (!this.pageHistory.isEmpty()) {
				this.cursor = this.pageHistory.pop().intValue();
				this.pageStart = this.cursor;
				this.pageLines = this.paginateForward();
			} else {
				this.reloadPage();
			}

		}
	}

	/**
	 * Linear scan of punctuationChars; the result is a boxed Boolean, so callers unwrap it.
	 */
	public static Boolean isPunctuation(char ch) {
		boolean punc = false;

		for (int i = 0; i < punctuationChars.length; ++i) {
			if (ch == punctuationChars[i]) {
				punc = true;
				break;
			}
		}

		return Boolean.valueOf(punc);
	}

	/**
	 * At the end only atLastPage is set and the current lines stay. Otherwise the old start is
	 * saved for prevPage before paginating from cursor.
	 */
	public void nextPage() throws IOException {
		if (this.cursor >= this.textLength) {
			this.atLastPage = true;
		} else {
			this.atLastPage = false;
			this.pageLines.clear();
			this.pageHistory.push(Integer.valueOf(this.pageStart));
			this.pageStart = this.cursor;
			this.pageLines = this.paginateForward();
		}
	}

	protected abstract Vector<String> paginateForward() throws UnsupportedEncodingException;

	protected abstract Vector<String> paginateBackward() throws UnsupportedEncodingException;

	/**
	 * Uses integer arithmetic: textLength 5000 at 37 percent gives 1850. Neither seek clears
	 * pageLines, so call clearLines before the next drawPage.
	 */
	public void seekToPercent(int percent) {
		this.pageStart = this.textLength * percent / 100;
		this.cursor = this.pageStart;
	}

	/**
	 * The argument is in percent too, since it is divided by 100: 12.5 with textLength 8000 gives
	 * offset 1000.
	 */
	public void seekToFraction(Float f) {
		this.pageStart = (int) ((double) this.textLength * 1.0D * (double) f.floatValue() / 100.0D);
		this.cursor = this.pageStart;
	}

	/**
	 * Reports 1.0 once cursor reaches textLength, which also covers an empty text with textLength
	 * 0 and avoids dividing by zero. Otherwise it returns the page start's share of the text.
	 */
	public float getProgress() {
		return this.cursor >= this.textLength ? 1.0F : (float) ((double) this.pageStart * 1.0D / (double) this.textLength);
	}

	public int getProgressPercent() {
		return (int) (this.getProgress() * 100.0F);
	}

	public void resetToStart() {
		this.cursor = 0;
		this.pageStart = 0;
		this.pageLines.clear();
		this.atFirstPage = true;
	}

	public void clearLines() {
		this.pageLines.clear();
	}

	public void setAutoDetectCharset(boolean enabled) {
		this.autoDetectCharset = enabled;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getChapterTitle() {
		return this.chapterTitle == null ? "" : this.chapterTitle;
	}

	/**
	 * Keeps at most 16 characters of the name left by FileCacheUtil.removeFileExtension.
	 */
	public void setBookName(String fileName) {
		String name = FileCacheUtil.removeFileExtension(fileName);
		if (name.length() > 16) {
			this.bookName = name.substring(0, 16);
		} else {
			this.bookName = name;
		}

	}

	public String getBookName() {
		return this.bookName;
	}

	public int getPageStart() {
		return this.pageStart;
	}

	public int getCursor() {
		return this.cursor;
	}

	public void resetCursor() {
		this.cursor = this.pageStart;
	}

	public void setPosition(int position) {
		this.cursor = position;
		this.pageStart = this.cursor;
	}

	public int getTextLength() {
		return this.textLength;
	}

	/**
	 * Starts from Vector.toString(), which joins rows with ", " inside brackets; the brackets are
	 * dropped.
	 */
	public String getPageText(int maxLength) {
		String pageText = this.pageLines.toString();
		if (pageText != null && pageText.length() != 0) {
			// Lines ab and cd give [ab, cd] and return ab, cd. Past maxLength the result is cut to
			// maxLength - 1 characters, so maxLength 5 yields "ab, ".
			if (pageText.length() > maxLength) {
				pageText = pageText.substring(1, maxLength);
			} else {
				pageText = pageText.substring(1, pageText.length() - 1);
			}

			return pageText;
		} else {
			return "";
		}
	}

	public boolean isAtFirstPage() {
		return this.atFirstPage;
	}

	public boolean isAtLastPage() {
		return this.atLastPage;
	}

	public int getChapterIndex() {
		return this.chapterIndex;
	}

	/**
	 * Only stores the size. initLayout and buildBackground must run again before the new size
	 * affects layout or the background.
	 */
	public void setViewSize(int wWidth, int wHeight) {
		this.viewWidth = wWidth;
		this.viewHeight = wHeight;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public String getSource() {
		return this.source;
	}

	public String getHeaderText() {
		return this.bookName;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getStatusBarOffset() {
		return this.statusBarOffset;
	}

	public void setStatusBarOffset(int statusBarOffset) {
		this.statusBarOffset = statusBarOffset;
	}

	public String getCopyrightText() {
		return "©" + GlobalDATA.getInstance().getResources().getString(R.string.app_name);
	}
}
