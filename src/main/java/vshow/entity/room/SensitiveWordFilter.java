/*
 * Masks chat text before display. Unless the source is 2 or 8, URLs, matches of the loaded word
 * pattern, and runs of eight or more digit characters are each replaced by a single "*".
 * loadFilterWords reads the pattern once from the filter.txt asset.
 */
package vshow.entity.room;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 敏感字过滤器
 */

public final class SensitiveWordFilter {

  private static String filterWords = null;

  public static String filter(String text, int source) {
    if (source == 2 || source == 8)
      return text;

    text = replacePattern(text, "(http://|https://){1}[\\w\\.\\-/:]+", "*");// 替换网址

    if (filterWords != null)
      text = replacePattern(text, filterWords, "*");// 过滤敏感词

    // The digit class mixes ASCII, full-width, Chinese and circled numerals, so a mixed run of
    // eight or more still matches.
    text = replacePattern(text, "[0-9０１２３４５６７８９一二三四五六七八九零壹贰叁肆伍陆柒捌玖①②③④⑤⑥⑦⑧⑨]{8,}", "*");// 符号数字

    return text;
  }

  private static String replacePattern(String content, String regex, String replacement) {
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(content);
    return matcher.replaceAll(replacement).trim();
  }

  public static void loadFilterWords(Context context) {
    if (filterWords != null)
      return;
    try {
      InputStream inputStream = context.getAssets().open("filter.txt");
      byte[] bytes = new byte[inputStream.available()];
      inputStream.read(bytes);
      inputStream.close();
      // The whole file is used as one regex; if reading fails it stays null and filter skips the
      // word step.
      filterWords = new String(bytes);
    } catch (IOException e) {

    }
  }
}
