/*
 * Static helpers for a body-scale app. They find a packet header in a received byte array, derive
 * BMI and weight cutoffs from a height in centimetres, and grade body-composition readings into
 * small integer status codes. They also format ages, weekdays, decimals and a circular avatar
 * bitmap. Most metrics come in pairs: a status method compares a reading with fixed or
 * formula-based thresholds, and a divider method returns those same thresholds as an array, so
 * each pair must be edited together. Sex values 0 and 2 always share the branch the comments mark
 * as female, while other values are handled differently from method to method; the only shared
 * state is the static child BMI tables.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HandleData {

    /**
     * Used only as the log tag in returnBmiValue.
     */
    private static String TAG = "HandleData";

    /**
     * Returns the offset of the first header match described in the comment below, or -1 when
     * there is none, including for an empty array. Each byte is turned into text by
     * ParseData.binaryToHex and compared as a string, so the expected one-digit values are written
     * without a leading zero.
     */
    public static int returnBLEdataIndex(byte[] data) {
        int index = -1;
        StringBuffer dataContent = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            dataContent.append(ParseData.binaryToHex(data[i]));

            // 包头 B FF 26 8 AC 需要后面还有四个字节
            if (i + 4 < data.length && "B".equals(ParseData.binaryToHex(data[i]))) {
                if ("FF".equals(ParseData.binaryToHex(data[i + 1]))) {
                    if ("26".equals(ParseData.binaryToHex(data[i + 2]))) {
                        if ("8".equals(ParseData.binaryToHex(data[i + 3]))) {
                            if ("AC".equals(ParseData.binaryToHex(data[i + 4]))) {
                                index = i;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Joins "youke", the text before the first "@" with every character except ASCII letters,
     * digits and '^' removed, and whatever userDao.findId returns for the full address. For
     * "a.b-1@host" the middle part is "ab1". An address without "@" is used whole, and a null
     * address throws NullPointerException.
     */
    public static String returnYoukeName(String emailaddress, UserDao userDao) {
        String[] emailParts = emailaddress.split("@");
        return "youke" + emailParts[0].replaceAll("[^a-z^A-Z^0-9]", "") + userDao.findId(emailaddress);
    }

    /**
     * 返回标准体重
     *
     * @param shengao 身高
     * @param sex     性别（不参与计算）
     * @return 标准体重
     */
    public static float returnWeiStandard(float shengao, int sex, float age) {
        // Only height matters: the result is 21 times the square of the height in metres, so 170
        // cm gives 21 × 2.89 = 60.69 before UtilsSundry.baoLiuYiWei; sex and age are accepted but
        // never read.
        float biaozhun;
        double heightSquared = Math.pow(shengao / 100f, 2);
        biaozhun = (float) (21 * heightSquared);
        return UtilsSundry.baoLiuYiWei(biaozhun);
    }

    /**
     * 返回推荐体重
     *
     * @param bmi     BMI管理值
     * @param shengao 身高
     * @return 推荐体重
     */
    public static float returnTuiJianWeight(float bmi, float shengao) {
        // Inverts the BMI formula as weight = bmi × (height in metres)², e.g. bmi 22 at 160 cm
        // gives 22 × 2.56 = 56.32 before UtilsSundry.baoLiuYiWei.
        float tuijian = 0.0f;
        double heightSquared = Math.pow(shengao / 100f, 2);
        tuijian = (float) (bmi * heightSquared);
        return UtilsSundry.baoLiuYiWei(tuijian);
    }

    /**
     * 返回BMI标准体重范围
     *
     * @param shengao  身高
     * @param sex      性别
     * @param weidanwei 体重单位
     * @return 刻度值
     */
    public static String[] returnWeiKedu(float shengao, int sex, float age, int weidanwei) {
        // Five ascending scale marks: a1, a2 and a3 are the weights at BMI 18.5, 24 and 28, a0
        // lies 10% below a1 and a4 10% above a3. At 170 cm (2.89 m²) the raw cutoffs are 53.465,
        // 69.36 and 80.92, which puts a0 near 48.1 and a4 near 89.0.
        float a0, a1, a2, a3, a4;
        double heightSquared = Math.pow(shengao / 100f, 2);
        a1 = UtilsSundry.baoLiuYiWei((float) (18.5 * heightSquared));
        a2 = UtilsSundry.baoLiuYiWei((float) (24 * heightSquared));
        a3 = UtilsSundry.baoLiuYiWei((float) (28 * heightSquared));
        a4 = UtilsSundry.baoLiuYiWei((a3 * 0.1f) + a3);
        a0 = UtilsSundry.baoLiuYiWei(a1 - (a1 * 0.1f));
        // Unit 1 converts every mark with kg2lb and unit 3 with kg2jin; any other unit code leaves
        // the values unconverted.
        switch (weidanwei) {
            case 1:
                a0 = UtilsSundry.kg2lb(a0);
                a1 = UtilsSundry.kg2lb(a1);
                a2 = UtilsSundry.kg2lb(a2);
                a3 = UtilsSundry.kg2lb(a3);
                a4 = UtilsSundry.kg2lb(a4);

                break;
            case 3:
                a0 = UtilsSundry.kg2jin(a0);
                a1 = UtilsSundry.kg2jin(a1);
                a2 = UtilsSundry.kg2jin(a2);
                a3 = UtilsSundry.kg2jin(a3);
                a4 = UtilsSundry.kg2jin(a4);
                break;
        }
        // Marks become text through Float's default string form rather than keepDecimal, so the
        // number of decimals shown is not fixed.
        String[] kedu = {a0 + "", a1 + "", a2 + "", a3 + "", a4 + ""};
        return kedu;
    }

    /**
     * 返回BMI管理值
     *
     * @param shengao 身高
     * @param weight  体重
     * @return BMI值
     */
    public static float returnBmiValue(float age, float shengao, float weight) {
        // Returns 0 instead of dividing when height or weight is 0 or the age is below
        // StringConstant.Limit_Bmishow, so callers see 0 as a no-result value.
        if (shengao == 0 || weight == 0 || age < StringConstant.Limit_Bmishow) {
            return 0;
        }
        float value;
        float bmi = 0.0f;
        // Height is in centimetres: 65 kg at 170 cm gives 65 / 2.89 ≈ 22.49 before
        // UtilsSundry.baoLiuYiWei.
        value = (float) (weight / (Math.pow(shengao / 100f, 2)));
        L.i(TAG, "value=" + value);
        bmi = UtilsSundry.baoLiuYiWei(value);

        return bmi;
    }

    /**
     * 根据BMI管理值 返回体重状况  0 瘦 1 正常 2超重 3 肥胖
     *
     * @param shengao  身高
     * @param weight   体重
     * @param sex      性别
     * @return 体重状况
     */
    public static int returnWeiStatus(float shengao, float weight, int sex, float age) {
        // Grades the weight itself against the weights at BMI 18.5, 24 and 28 for this height,
        // using the codes listed above; sex and age are not read. A height or weight of 0 returns
        // 0, the same code as the lowest band.
        int staue = 0;
        if (shengao == 0 || weight == 0) {
            return 0;
        }
        double heightSquared = Math.pow(shengao / 100, 2);
        float a1 = UtilsSundry.baoLiuYiWei((float) (18.5 * heightSquared));
        float a2 = UtilsSundry.baoLiuYiWei((float) (24.0 * heightSquared));
        float a3 = UtilsSundry.baoLiuYiWei((float) (28.0 * heightSquared));
        float a4 = UtilsSundry.baoLiuYiWei((a3 * 0.1f) + a3);
        float a0 = UtilsSundry.baoLiuYiWei(a1 - (a1 * 0.1f));
        // The bands are half-open, so a weight equal to a cutoff falls into the higher band; only
        // a NaN weight fails every test and reaches -1.
        if (weight < a1) {
            staue = 0;
        } else if (weight >= a1 && weight < a2) {
            staue = 1;
        } else if (weight >= a2 && weight < a3) {
            staue = 2;
        } else if (weight >= a3) {
            staue = 3;
        } else {
            staue = -1;
        }
        return staue;
    }

    /**
     * Returns the same three cutoff weights that returnWeiStatus compares against, so the two must
     * change together; a height of 0 gives all zeros.
     */
    public static float[] getWeightDivider(float height) {
        float[] dividers = new float[3];

		/*BMI 过轻<18.5
		 * 正常18.5-24
		 * 超重24-28
		 * 肥胖>=28
		*/
        double heightSquared = Math.pow(height / 100, 2);
        dividers[0] = UtilsSundry.baoLiuYiWei((float) (18.5 * heightSquared));
        dividers[1] = UtilsSundry.baoLiuYiWei((float) (24.0 * heightSquared));
        dividers[2] = UtilsSundry.baoLiuYiWei((float) (28.0 * heightSquared));

        return dividers;
    }

    @NonNull
    public static String[] getLabel(int weightunit, float[] dividers) {
        // Turns cutoff values into display text by unit code: 0 keeps them as given, 1 uses kg2lb,
        // 2 uses kg2st once the pound value reaches 14 and pounds below that, and 3 uses kg2jin.
        // Any other code returns an array whose entries are all null.
        String[] lable = new String[dividers.length];
        switch (weightunit) {
            case 0:
                for (int i = 0; i < dividers.length; i++) {
                    lable[i] = String.valueOf(dividers[i]);
                }
                break;
            case 1:
                for (int i = 0; i < dividers.length; i++) {
                    lable[i] = String.valueOf(UtilsSundry.kg2lb(dividers[i]));
                }
                break;
            case 2:
                for (int i = 0; i < dividers.length; i++) {
                    // Truncating lb / 14 to int makes st positive only from 14 lb upward, e.g.
                    // 13.9 lb gives 0 and the label stays in pounds.
                    int st = (int) (UtilsSundry.kg2lb(dividers[i]) / 14);
                    if (st > 0) {
                        lable[i] = UtilsSundry.kg2st(dividers[i]);
                    } else {
                        lable[i] = String.valueOf(UtilsSundry.kg2lb(dividers[i]));
                    }

                }
                break;
            case 3:
                for (int i = 0; i < dividers.length; i++) {
                    lable[i] = String.valueOf(UtilsSundry.kg2jin(dividers[i]));
                }
                break;
        }
        return lable;
    }


    /**
     * Computes BMI through returnBmiValue and grades it. People aged 18 or under go through the
     * age tables in returnChildBmiStatus, and adults go through fixed bands in which 28 and above
     * both map to 3. Below StringConstant.Limit_Bmishow the BMI arrives as 0, which the child
     * table grades as 0 when the age has a row.
     */
    public static int returnBmiStatus(int sex, float age, float shengao, float weight) {
        if (shengao == 0 || weight == 0) {
            return 0;
        }

        int staue = 0;

        float bmi = returnBmiValue(age, shengao, weight);

        // Ages are matched exactly against the whole numbers in ages, so a fractional age such as
        // 10.5, or the days/1000 value returnUserAge gives under one year, matches no row and
        // yields -1.
        if (age <= 18) {
            staue = returnChildBmiStatus(sex, age, bmi);
            return staue;
        }
        //18.5~24 24~28 28~32 32~
        if (bmi < 18.5) {
            staue = 0;
        } else if (bmi >= 18.5 && bmi < 24) {
            staue = 1;
        } else if (bmi >= 24 && bmi < 28) {
            staue = 2;
        } else if (bmi >= 28 && bmi < 32) {
            staue = 3;
        } else if (bmi >= 32) {
            staue = 3;
        } else {
            staue = -1;
        }

        return staue;
    }

    /**
     * Reference BMI for getBodyIndex; the index reaches its peak of 100 only at exactly this
     * value.
     */
    private static final float BMI_INDEX = 21.6f;
    /**
     * Ages covered by the child tables; position i here selects row i of bmi_boy and bmi_girl, so
     * all three arrays must keep 13 entries in the same order. Each table row holds three
     * ascending BMI cutoffs that separate codes 0 to 3.
     */
    public static int[] ages = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

    /**
     * 儿童BMI分界值，按年龄（6~18岁）索引
     */
    // 轻体质 正常 超重   肥胖
    public static float[][] bmi_boy = {//bmi男童
            {13.8F, 16.8F, 18.5F},
            {13.9F, 17.4F, 19.2F},
            {14.0F, 18.1F, 20.3F},
            {14.1F, 18.9F, 21.4F},
            {14.4F, 19.6F, 22.5F},
            {14.9F, 20.3F, 23.6F},
            {15.4F, 21.0F, 24.7F},
            {15.9F, 21.9F, 25.7F},
            {16.4F, 22.6F, 26.4F},
            {16.9F, 23.1F, 26.9F},
            {17.3F, 23.5F, 27.4F},
            {17.7F, 23.8F, 27.8F},
            {17.9F, 24.0F, 28.0F}
    };
    /**
     * Same layout as bmi_boy, read when sex is 0 or 2; any other sex value reads bmi_boy. Age 10
     * maps to index 4, giving cutoffs 14.0, 20.0 and 22.1.
     */
    public static float[][] bmi_girl = {//bmi 女童
            {13.3F, 17.0F, 19.2F},
            {13.1F, 17.2F, 18.9F},
            {13.5F, 18.1F, 19.9F},
            {13.8F, 19.0F, 21.0F},
            {14.0F, 20.0F, 22.1F},
            {14.3F, 21.1F, 23.3F},
            {14.7F, 21.9F, 24.5F},
            {15.3F, 22.6F, 25.6F},
            {16.0F, 23.0F, 26.3F},
            {16.6F, 23.4F, 26.9F},
            {17.0F, 23.8F, 27.4F},
            {17.2F, 23.8F, 27.7F},
            {17.3F, 24.0F, 28.0F}
    };

    /**
     * 根据BMI值 返回BMI状况
     *
     * @param sex 性别
     * @param age 年龄 18岁及以下按儿童标准判断
     * @param bmi BMI值
     * @return 0 过轻，1 正常，2 超重，3 肥胖
     */
    public static int returnBmiStatus(int sex, float age, float bmi) {
        // Grades the same way as the four-argument overload but from a BMI already computed, with
        // no zero check; the starting 3 is always overwritten. A NaN BMI reaches -1 for adults and
        // children alike.
        int staue = 3;
        if (age <= 18) {
            staue = returnChildBmiStatus(sex, age, bmi);
        } else {
            if (bmi < 18.5) {
                staue = 0; //轻体质 过轻
            } else if (bmi >= 18.5 && bmi < 24) {
                staue = 1; // 正常BMI
            } else if (bmi >= 24 && bmi < 28) {
                staue = 2; // 肥胖前期 超重
            } else if (bmi >= 28 && bmi < 32) {
                staue = 3; // 肥胖
            } else if (bmi >= 32) {
                staue = 3; // 肥胖
            } else {
                staue = -1;
            }
        }
        return staue; //轻体质 正常 超重   肥胖
    }

    /**
     * Returns the cutoffs the BMI status methods use: fixed 18.5, 24 and 28 above age 18,
     * otherwise the table row for the exact age. An age with no exact row, such as 5 or 12.5,
     * returns all zeros.
     */
    public static float[] getBmiDivider(int sex, float age) {
        float[] dividers = new float[3];
        if (age > 18) {
            dividers[0] = 18.5f;
            dividers[1] = 24f;
            dividers[2] = 28f;
            return dividers;
        }
        if (sex == 0 || sex == 2) { // 女
            for (int i = 0; i < ages.length; i++) {
                if (age == ages[i]) {
                    dividers[0] = bmi_girl[i][0];
                    dividers[1] = bmi_girl[i][1];
                    dividers[2] = bmi_girl[i][2];
                    return dividers;
                }
            }
        } else {
            for (int i = 0; i < ages.length; i++) {
                if (age == ages[i]) {
                    dividers[0] = bmi_boy[i][0];
                    dividers[1] = bmi_boy[i][1];
                    dividers[2] = bmi_boy[i][2];
                    return dividers;
                }
            }
        }
        return dividers;
    }


    /**
     * 将图片裁剪为圆形
     *
     * @param bitmap 原始图片
     * @return 处理过后的圆形图片
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Cuts a square from the source and masks it to a circle on a transparent ARGB_8888 bitmap
        // whose side is the shorter source dimension. A tall image keeps its top square, e.g.
        // 200×300 uses rows 0 to 200, while a wide one is centred, e.g. 300×200 clips 50 from each
        // side and uses columns 50 to 250.
        L.i("yy", "toRoundBitmap");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // The integer division happens before the float assignment, so an odd width of 201
            // gives a radius of 100.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;

        }

        // Width and height were both set to the shorter side above, so the output is square.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clearing to fully transparent first is what leaves the corners outside the circle empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

        // A corner radius of half the side made the rounded rectangle a circle; with SRC_IN the
        // bitmap drawn next appears only where that circle was painted, so the grey colour only
        // marks coverage and never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
        return output;
    }

    /**
     * 将bitmap保存为文件
     *
     * @param bm       原始bitmap
     * @param userFile 为保存的路径
     */
    public static void saveImage(Bitmap bm, File userFile) {
        // Writes the bitmap as PNG to userFile, replacing any existing content. Errors opening or
        // closing the stream are only printed, so the caller gets no signal when nothing was
        // saved.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(userFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even if compress throws.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Parses a yyyy-MM-dd date and returns its weekday from 0 for Sunday to 6 for Saturday, since
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If parsing fails, the
     * calendar keeps the current time, so today's weekday is returned instead of an error. The
     * formatter is lenient by default, so out-of-range fields roll over rather than fail.
     */
    public static int returnDay2WeekName(String date) {
        int weekDay = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        Calendar cd = Calendar.getInstance();
        try {
            date1 = formatter.parse(date);
            cd.setTime(date1);

        } catch (ParseException e) {
            e.printStackTrace();

        }
        weekDay = cd.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDay;
    }

    /**
     * Uses the same parsing and fallback as returnDay2WeekName but returns Calendar.WEEK_OF_MONTH.
     * Its numbering depends on the default locale's first day of week and minimal days in the
     * first week.
     */
    public static int returnDay2WeekSerial(String date) {
        int weekOfMonth = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        Calendar cd = Calendar.getInstance();
        try {
            date1 = formatter.parse(date);
            cd.setTime(date1);

        } catch (ParseException e) {
            e.printStackTrace();

        }
        weekOfMonth = cd.get(Calendar.WEEK_OF_MONTH);
        return weekOfMonth;
    }


    /**
     * 返回用户年龄
     *
     * @param birthdaystring 用户生日
     * @return 年龄，不足一岁时为天数/1000
     */
    public static float returnUserAge(String birthdaystring) {
        // Counts whole years from a yyyy-MM-dd birthday and subtracts one when this year's
        // birthday has not yet come. Under one year it returns days lived divided by 1000, e.g.
        // 200 days gives 0.2, and returnXianshiAge tells the two cases apart with age >= 1. A
        // birthday in the future gives a negative value, and an unparsable string returns 0.
        int age = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        try {
            Date born_birthday = simpleDateFormat.parse(birthdaystring);//用过生日减去当前时间 得到用户的年龄
            Calendar cal = Calendar.getInstance();
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(born_birthday);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
            age = yearNow - yearBirth;
            // Example: born month 8 day 20, today month 8 day 10, so the year difference loses
            // one; today in month 9 keeps the full difference.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }

            if (age < 1) {
                Date now = new Date();
                // Whole days come from integer division of the millisecond difference, so a
                // partial day is dropped.
                long days = ((now.getTime() - born_birthday.getTime()) / (24 * 60 * 60 * 1000));
                L.i("nianji", "days/1000=" + (days / (float) 1000));
                return days / (float) 1000;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * 返回展示的用户年龄
     *
     * @param context
     * @param age
     * @param birthdaystring 用户生日
     * @return 展示用的年龄文字
     */
    public static String returnXianshiAge(Context context, float age, String birthdaystring) {
        // At one year or more, shows the whole-year count followed by R.string.sui. Below one, it
        // recomputes from the birthday string and shows a month count followed by R.string.geyue,
        // or a day count followed by R.string.tian when less than a full month has passed. Any
        // exception, including a bad date, leaves the empty string.
        String showage;
        if (age >= 1) {

            return (int) age + context.getResources().getString(R.string.sui);

        } else {
            showage = "";
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Date born_birthday = simpleDateFormat.parse(birthdaystring);//用过生日减去当前时间 得到用户的年龄
                Calendar cal = Calendar.getInstance();
                int yearNow = cal.get(Calendar.YEAR);
                int monthNow = cal.get(Calendar.MONTH) + 1;
                int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
                cal.setTime(born_birthday);
                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH) + 1;
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
                if (monthNow <= monthBirth) {
                    if (monthNow < monthBirth) {
                        // The birth month is later in the calendar than the current month, so the
                        // birth was last year and 12 is added: born in month 10 with today in
                        // month 3 gives 5 months, or 4 if today's day of month is before the birth
                        // day.
                        int month = monthNow - monthBirth + 12;
                        if (dayOfMonthNow < dayOfMonthBirth) {
                            if (month - 1 < 1) {
                                Date now = new Date();
                                long days = ((now.getTime() - born_birthday.getTime()) / (24 * 60 * 60 * 1000));
                                showage = (int) days + context.getResources().getString(R.string.tian);
                            } else {
                                showage = (month - 1) + context.getResources().getString(R.string.geyue);
                            }
                        } else {
                            showage = month + context.getResources().getString(R.string.geyue);
                        }
                    } else {
                        // Same month as birth but under one year old: if today's day is before the
                        // birth day the birth was last year and is shown as 11 months; otherwise
                        // it was this month and the age is shown in days.
                        if (dayOfMonthNow < dayOfMonthBirth) {
                            showage = 11 + context.getResources().getString(R.string.geyue);
                        } else {
                            Date now = new Date();
                            long days = ((now.getTime() - born_birthday.getTime()) / (24 * 60 * 60 * 1000));
                            showage = (int) days + context.getResources().getString(R.string.tian);
                        }
                    }

                } else {
                    // Birth month earlier this year: the month difference, minus one if the birth
                    // day of month has not been reached. When that leaves under one month, days
                    // are shown instead, e.g. born month 5 day 20 with today month 6 day 10.
                    int month = monthNow - monthBirth;
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        if (month - 1 < 1) {
                            Date now = new Date();
                            long days = ((now.getTime() - born_birthday.getTime()) / (24 * 60 * 60 * 1000));
                            showage = (int) days + context.getResources().getString(R.string.tian);
                        } else {
                            showage = (month - 1) + context.getResources().getString(R.string.geyue);
                        }
                    } else {
                        showage = month + context.getResources().getString(R.string.geyue);
                    }
                }
            } catch (Exception e) {
            }
        }

        return showage;
    }

    /**
     * Grades a body-fat percentage into 0 to 3 with cutoffs that depend on sex and on whether age
     * is under 30, the same cutoffs getBfrDivider returns. A sex value other than 0, 1 or 2 skips
     * both branches and returns 0. Example: a man aged 35 at 22 sits on the 22 cutoff and gets 2.
     */
    public static int getBfrStatus(float age, int sex, float bfr) {

        int bfrStatus = 0;

        if (sex == 0 || sex == 2) {
            // 女
            if (age < 30) {
                if (bfr < 16) {
                    bfrStatus = 0;
                } else if (bfr >= 16 && bfr < 24) {
                    bfrStatus = 1;
                } else if (bfr >= 24 && bfr < 30) {
                    bfrStatus = 2;
                } else if (bfr >= 30) {
                    bfrStatus = 3;
                }
            } else {
                if (bfr < 19) {
                    bfrStatus = 0;
                } else if (bfr >= 19 && bfr < 27) {
                    bfrStatus = 1;
                } else if (bfr >= 27 && bfr < 30) {
                    bfrStatus = 2;
                } else if (bfr >= 30) {
                    bfrStatus = 3;
                }
            }
        } else if (sex == 1) {
            // 男
            if (age < 30) {
                if (bfr < 10) {
                    bfrStatus = 0;
                } else if (bfr >= 10 && bfr < 21) {
                    bfrStatus = 1;
                } else if (bfr >= 21 && bfr < 26) {
                    bfrStatus = 2;
                } else if (bfr >= 26) {
                    bfrStatus = 3;
                }
            } else {
                if (bfr < 11) {
                    bfrStatus = 0;
                } else if (bfr >= 11 && bfr < 22) {
                    bfrStatus = 1;
                } else if (bfr >= 22 && bfr < 27) {
                    bfrStatus = 2;
                } else if (bfr >= 27) {
                    bfrStatus = 3;
                }
            }
        }

        return bfrStatus;
    }

    /**
     * Here sex is a float but compared with the same 0, 1 and 2 codes; an unknown value returns
     * all zeros.
     */
    public static float[] getBfrDivider(float age, float sex) {
        float[] floats = new float[3];
        if (sex == 0 || sex == 2) {
            // 女
            if (age < 30) {
                floats[0] = 16;
                floats[1] = 24;
                floats[2] = 30;
            } else {
                floats[0] = 19;
                floats[1] = 27;
                floats[2] = 30;
            }
        } else if (sex == 1) {
            // 男
            if (age < 30) {
                floats[0] = 10;
                floats[1] = 21;
                floats[2] = 26;
            } else {
                floats[0] = 11;
                floats[1] = 22;
                floats[2] = 27;
            }
        }
        return floats;
    }

    /**
     * Turns the percentage cutoffs into fat mass by taking that percent of body weight. For
     * example, a woman under 30 at 60 kg gets 9.6, 14.4 and 18.0 before UtilsSundry.baoLiuYiWei.
     * The argument order differs from getBfrDivider's.
     */
    public static float[] getFatDivider(float weight, float age, float sex) {
        float[] floats = getBfrDivider(age, sex);
        for (int i = 0; i < floats.length; i++) {
            floats[i] = UtilsSundry.baoLiuYiWei(floats[i] * weight / 100);
        }
        return floats;
    }

    /**
     * Grades the reading into 0, 1 or 2 at 30 and 50 for sex 0 or 2, and at 40 and 60 for every
     * other value, including unknown ones.
     */
    public static int getRomStatus(int sex, float rom) {

        int romStatus = 0;

        if (sex == 0 || sex == 2) {
            // 女
            if (rom < 30) {
                romStatus = 0;
            } else if (rom >= 30 && rom < 50) {
                romStatus = 1;
            } else if (rom >= 50) {
                romStatus = 2;
            }

        } else {
            // 男
            if (rom < 40) {
                romStatus = 0;
            } else if (rom >= 40 && rom < 60) {
                romStatus = 1;
            } else if (rom >= 60) {
                romStatus = 2;
            }
        }

        return romStatus;
    }

    /**
     * Unlike getRomStatus, only sex 1 gets the 40 and 60 cutoffs; sex values other than 0, 1 and 2
     * return zeros.
     */
    public static float[] getRomDivider(float sex) {
        float[] floats = new float[2];
        if (sex == 0 || sex == 2) {
            // 女
            floats[0] = 30;
            floats[1] = 50;
        } else if (sex == 1) {
            // 男
            floats[0] = 40;
            floats[1] = 60;
        }
        return floats;
    }

    /**
     * Applies the same percent-of-weight conversion as getFatDivider to the getRomDivider cutoffs,
     * e.g. a man at 70 kg gets 28.0 and 42.0 before UtilsSundry.baoLiuYiWei.
     */
    public static float[] getMuscleMassDivider(float sex, float weight) {
        float[] floats = getRomDivider(sex);
        for (int i = 0; i < floats.length; i++) {
            floats[i] = UtilsSundry.baoLiuYiWei(floats[i] * weight / 100);
        }
        return floats;
    }

    /**
     * Age is accepted but not read. Sex 0 or 2 uses cutoffs 45 and 60 and any other value 55 and
     * 65, whereas getVwcDivider returns zeros for values other than 0, 1 and 2.
     */
    public static int getVwcStatus(float age, int sex, float vwc) {

        int vwcStatus = 0;

        if (sex == 0 || sex == 2) {
            // 女
            if (vwc < 45) {
                vwcStatus = 0;
            } else if (vwc >= 45 && vwc < 60) {
                vwcStatus = 1;
            } else if (vwc >= 60) {
                vwcStatus = 2;
            }

        } else {
            // 男
            if (vwc < 55) {
                vwcStatus = 0;
            } else if (vwc >= 55 && vwc < 65) {
                vwcStatus = 1;
            } else if (vwc >= 65) {
                vwcStatus = 2;
            }
        }

        return vwcStatus;
    }

    public static float[] getVwcDivider(float sex) {
        float[] floats = new float[2];
        if (sex == 0 || sex == 2) {
            // 女
            floats[0] = 45;
            floats[1] = 60;
        } else if (sex == 1) {
            // 男
            floats[0] = 55;
            floats[1] = 65;
        }
        return floats;
    }

    /**
     * Picks a weight band by sex (at most 45, up to 60, above 60 for sex 0 or 2; at most 60, up to
     * 75, above 75 otherwise), then grades the reading against that band's range. The upper end
     * uses <=, so a reading equal to the upper cutoff still counts as 1. A NaN weight matches no
     * band and returns 0.
     */
    public static int getBmStatus(int sex, float weight, float bm) {
        int staue = 0;
        if (sex == 0 || sex == 2) {
            if (weight <= 45f) {
                if (bm < 1.7) {
                    staue = 0;
                } else if (bm >= 1.7 && bm <= 1.9) {
                    staue = 1;   //正常
                } else if (bm > 1.9) {
                    staue = 2;   //超重
                }
            } else if (weight > 45f && weight <= 60f) {
                if (bm < 2.1) {
                    staue = 0;   //轻体质
                } else if (bm >= 2.1 && bm <= 2.3) {
                    staue = 1;   //正常
                } else if (bm > 2.3) {
                    staue = 2;   //超重
                }
            } else if (weight > 60) {
                if (bm < 2.4) {
                    staue = 0;   //轻体质
                } else if (bm >= 2.4 && bm <= 2.6) {
                    staue = 1; //正常
                } else if (bm > 2.6) {
                    staue = 2; //超重
                }
            }
        } else {
            if (weight <= 60f) {
                if (bm < 2.4) {
                    staue = 0; //轻体质
                } else if (bm >= 2.4 && bm <= 2.6) {
                    staue = 1;  //正常
                } else if (bm > 2.6) {
                    staue = 2;  //超重
                }
            } else if (weight > 60f && weight <= 75f) {
                if (bm < 2.8) {
                    staue = 0; //轻体质
                } else if (bm >= 2.8 && bm <= 3.0) {
                    staue = 1;  //正常
                } else if (bm > 3.0) {
                    staue = 2; //超重
                }
            } else if (weight > 75f) {
                if (bm < 3.1) {
                    staue = 0; //轻体质
                } else if (bm >= 3.1 && bm <= 3.3) {
                    staue = 1; //正常
                } else if (bm > 3.3) {
                    staue = 2; //超重
                }
            }
        }
        return staue;
    }

    /**
     * Returns the range ends getBmStatus uses for the matching weight band; a NaN weight leaves
     * both zero.
     */
    public static float[] getBmDivider(int sex, float weight) {
        float[] dividers = new float[2];
        if (sex == 0 || sex == 2) {
            if (weight <= 45f) {
                dividers[0] = 1.7f;
                dividers[1] = 1.9f;
            } else if (weight > 45f && weight <= 60f) {

                dividers[0] = 2.1f;
                dividers[1] = 2.3f;
            } else if (weight > 60) {

                dividers[0] = 2.4f;
                dividers[1] = 2.6f;
            }
        } else {
            if (weight <= 60f) {
                dividers[0] = 2.4f;
                dividers[1] = 2.6f;
            } else if (weight > 60f && weight <= 75f) {
                dividers[0] = 2.8f;
                dividers[1] = 3.0f;
            } else if (weight > 75f) {
                dividers[0] = 3.1f;
                dividers[1] = 3.3f;
            }
        }
        return dividers;
    }

    /**
     * Half-open bands at 9 and 14, the same values getUviDivider returns.
     */
    public static int getUviStatus(float uvi) {
        int staue = 0;
        if (uvi < 9) {
            staue = 0;   //轻体质
        } else if (uvi >= 9 && uvi < 14) {
            staue = 1;   //正常
        } else if (uvi >= 14) {
            staue = 2;   //超重
        }
        return staue;
    }

    public static float[] getUviDivider() {
        float[] dividers = new float[2];
        dividers[0] = 9f;
        dividers[1] = 14f;
        return dividers;
    }

    /**
     * Computes an expected value from weight with one linear formula per sex and age band (under
     * 3, 3 to under 10, 10 to under 18, 18 to under 30, 30 and over). It returns 0 when the
     * reading is below that value and 1 otherwise. Example: a man aged 25 at 70 kg expects 15.3 ×
     * 70 + 679 = 1750, so a reading of 1700 gives 0. Every sex other than 0 or 2 uses the second
     * set of formulas.
     */
    public static int getBmrStatus(float age, int sex, float weight, float bmr) {
        int staue = 0;
        if (sex == 0 || sex == 2) {
            if (age < 3) {
                float s = weight * 61f - 51f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            } else if (age >= 3 && age < 10) {
                float s = weight * 22.5f + 499f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            } else if (age >= 10 && age < 18) {
                float s = weight * 12.2f + 746f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            } else if (age >= 18 && age < 30) {
                float s = weight * 14.7f + 496f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            } else {
                float s = weight * 8.7f + 820f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            }

        } else {
            if (age < 3) {
                float s = weight * 60.9f - 54f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            } else if (age >= 3 && age < 10) {
                float s = weight * 22.7f + 495f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            } else if (age >= 10 && age < 18) {
                float s = weight * 17.5f + 651f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            } else if (age >= 18 && age < 30) {
                float s = weight * 15.3f + 679f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            } else {
                float s = weight * 11.6f + 879f;
                if (s > bmr) {
                    staue = 0;   //轻体质
                } else {
                    staue = 1;   //正常
                }
            }
        }
        return staue;
    }

    /**
     * The single element is the same expected value getBmrStatus compares against, so the formulas
     * in both methods must stay identical.
     */
    public static float[] getBmrDivider(float age, int sex, float weight) {
        float[] dividers = new float[1];
        if (sex == 0 || sex == 2) {
            if (age < 3) {
                dividers[0] = weight * 61f - 51f;
            } else if (age >= 3 && age < 10) {
                dividers[0] = weight * 22.5f + 499f;
            } else if (age >= 10 && age < 18) {
                dividers[0] = weight * 12.2f + 746f;
            } else if (age >= 18 && age < 30) {
                dividers[0] = weight * 14.7f + 496f;
            } else {
                dividers[0] = weight * 8.7f + 820f;
            }

        } else {
            if (age < 3) {
                dividers[0] = weight * 60.9f - 54f;
            } else if (age >= 3 && age < 10) {
                dividers[0] = weight * 22.7f + 495f;
            } else if (age >= 10 && age < 18) {
                dividers[0] = weight * 17.5f + 651f;
            } else if (age >= 18 && age < 30) {
                dividers[0] = weight * 15.3f + 679f;
            } else {
                dividers[0] = weight * 11.6f + 879f;
            }
        }
        return dividers;
    }

    /**
     * Half-open at the bottom and inclusive at the top: sex 0 or 2 at exactly 16 gets 1 and above
     * 16 gets 2, while any other sex uses cutoffs 16 and 18.
     */
    public static int getPpStatus(int sex, float pp) {
        int ppStatus = 0;

        if (sex == 0 || sex == 2) {
            // 女
            if (pp < 14) {
                ppStatus = 0;
            } else if (pp >= 14 && pp <= 16) {
                ppStatus = 1;
            } else {
                ppStatus = 2;
            }

        } else {
            // 男
            if (pp < 16) {
                ppStatus = 0;
            } else if (pp >= 16 && pp <= 18) {
                ppStatus = 1;
            } else {
                ppStatus = 2;
            }
        }

        return ppStatus;
    }

    /**
     * Percent cutoffs shared with getPpStatus and scaled to mass by getProDivider.
     */
    public static float[] getPPDivider(int sex) {
        float[] dividers = new float[2];
        if (sex == 0 || sex == 2) {
            dividers[0] = 14f;
            dividers[1] = 16f;
        } else {
            dividers[0] = 16f;
            dividers[1] = 18f;
        }
        return dividers;
    }

    /**
     * Converts the getPPDivider percentages into a share of body weight, e.g. sex 1 at 80 kg gets
     * 12.8 and 14.4 before UtilsSundry.baoLiuYiWei.
     */
    public static float[] getProDivider(int sex, float weight) {
        float[] floats = getPPDivider(sex);
        for (int i = 0; i < floats.length; i++) {
            floats[i] = UtilsSundry.baoLiuYiWei(floats[i] * weight / 100);
        }
        return floats;
    }

    /**
     * Same shape as getPpStatus, with cutoffs 11 and 17 for sex 0 or 2 and 7 and 15 otherwise; a
     * value equal to the upper cutoff is still 1.
     */
    public static int getSfrStatus(int sex, float sfr) {
        int sfrStatus = 0;

        if (sex == 0 || sex == 2) {
            // 女
            if (sfr < 11) {
                sfrStatus = 0;
            } else if (sfr >= 11 && sfr <= 17) {
                sfrStatus = 1;
            } else {
                sfrStatus = 2;
            }

        } else {
            // 男
            if (sfr < 7) {
                sfrStatus = 0;
            } else if (sfr >= 7 && sfr <= 15) {
                sfrStatus = 1;
            } else {
                sfrStatus = 2;
            }
        }

        return sfrStatus;
    }  //皮下脂肪率

    /**
     * 皮下脂肪率分界线
     *
     * @param sex 0女   1男
     * @return 分界值
     */
    public static float[] getSfrDivider(int sex) {
        // Every sex other than 0 or 2 takes the second pair, matching getSfrStatus.
        float[] dividers = new float[2];
        if (sex == 0 || sex == 2) {
            // 女
            dividers[0] = 11f;
            dividers[1] = 17f;
        } else {
            // 男
            dividers[0] = 7f;
            dividers[1] = 15f;
        }
        return dividers;
    }

    /**
     * @param age     年龄
     * @param bodyAge 身体年龄
     * @return 0 低于年龄，1 等于年龄，2 高于年龄
     */
    public static int getBodyAgeStatus(float age, float bodyAge) {
        // Uses exact float comparison: a body age of 30.5 against an age of 30 gives 2, and only
        // identical values give 1.
        int staue;
        if (bodyAge < age) {
            staue = 0;   //轻体质
        } else if (bodyAge == age) {
            staue = 1;   //正常
        } else {
            staue = 2;   //超重
        }
        return staue;
    }

    /**
     * Maps UNDER, THIN, NORMAL, OVER and FAT to 0 through 4; a null level throws
     * NullPointerException at the switch.
     */
    public static int getFatLevel(MoreFatData.FatLevel fatLevel) {
        int level = 0;
        switch (fatLevel) {
            case UNDER:
                level = 0;
                break;
            case THIN:
                level = 1;
                break;
            case NORMAL:
                level = 2;
                break;
            case OVER:
                level = 3;
                break;
            case FAT:
                level = 4;
                break;
        }
        return level;
    }

    /**
     * Finds the row whose age equals the given age exactly and grades the BMI against its three
     * cutoffs with half-open bands. Sex 0 or 2 reads bmi_girl and any other value reads bmi_boy.
     * Returns -1 when no age matches or the BMI is NaN. Example: a boy of 10 (row 4) with BMI 21.0
     * is at or above 19.6 and below 22.5, so he gets 2.
     */
    public static int returnChildBmiStatus(int sex, float age, float bmi) {

        int staue = -1;
        if (sex == 0 || sex == 2) {
            for (int i = 0; i < ages.length; i++) {
                if (age == ages[i]) {
                    if (bmi < bmi_girl[i][0]) {
                        staue = 0;//轻体质 过轻
                        return staue;
                    } else if (bmi >= bmi_girl[i][0] && bmi < bmi_girl[i][1]) {
                        staue = 1;// 正常BMI
                        return staue;
                    } else if (bmi >= bmi_girl[i][1] && bmi < bmi_girl[i][2]) {
                        staue = 2;// 肥胖前期 超重
                        return staue;
                    } else if (bmi >= bmi_girl[i][2]) {
                        staue = 3;// 肥胖
                        return staue;
                    }
                }
            }
        } else {
            for (int i = 0; i < ages.length; i++) {
                if (age == ages[i]) {
                    if (bmi < bmi_boy[i][0]) {
                        staue = 0; //轻体质 过轻
                        return staue;
                    } else if (bmi >= bmi_boy[i][0] && bmi < bmi_boy[i][1]) {
                        staue = 1; // 正常BMI
                        return staue;
                    } else if (bmi >= bmi_boy[i][1] && bmi < bmi_boy[i][2]) {
                        staue = 2; // 肥胖前期 超重
                        return staue;
                    } else if (bmi >= bmi_boy[i][2]) {
                        staue = 3; // 肥胖
                        return staue;
                    }
                }
            }
        }

        return staue;
    }

    /**
     * Builds a DecimalFormat pattern of "#####0" plus a point and one zero per decimal, so
     * decimals 2 gives "#####0.00" and 0 or less gives no fraction. At least one integer digit is
     * always printed, and there is no grouping. DecimalFormat rounds half-even by default, so
     * keepDecimal(2.25, 1) gives "2.2".
     */
    public static String keepDecimal(double _value, int decimals) {
        StringBuffer formatBuffer = new StringBuffer();
        formatBuffer.append("#####0");
        if (decimals > 0) {
            for (int i = 0; i < decimals; i++) {
                if (i == 0)
                    formatBuffer.append(".");
                formatBuffer.append("0");
            }
        }
        DecimalFormat df = new DecimalFormat(formatBuffer.toString(), new DecimalFormatSymbols(Locale.US)); //避免在不同国家地区出现 小数位出现问题 千分位分隔符出现问题
        return df.format(_value);
    }

    /**
     * Returns unKnow unchanged when the text equals it (TextUtils.equals treats two nulls as
     * equal). Otherwise it parses the BMI and shows how close it is to BMI_INDEX as a percentage
     * that peaks at 100: value / 21.6 below the reference and 21.6 / value above it. So 18 gives
     * "83.3" and 27 gives "80.0". Text that is not a number throws NumberFormatException.
     */
    public static String getBodyIndex(String bmi, String unKnow) {
        if (TextUtils.equals(bmi, unKnow)) {
            return unKnow;
        }
        float value = Float.valueOf(bmi);
        return value < BMI_INDEX ? keepDecimal((value / BMI_INDEX) * 100, 1) :
                keepDecimal((BMI_INDEX / value) * 100, 1);
    }


}
