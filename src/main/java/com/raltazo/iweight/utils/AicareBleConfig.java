/*
 * Turns a scale's 8-byte frame into weight and impedance, and from those into body-composition
 * figures. checkData should accept the frame before getBodyFatData reads it. countBodyFat then
 * fills the rest of the same BodyFatData from height, age and sex.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.BodyFatData;

/**
 * 体脂秤广播数据：包头 0B FF 26 08 AC 之后，从 AC 开始的 8 个字节（ParseData.subBytes(data, index + 4, 8)）：
 * [0] AC，[1] 测量序号（同一次测量的重复广播序号相同），[2][3] 体重×10（kg，高位在前），
 * [4][5] 阻抗 adc（欧姆，高位在前，0 表示没有测阻抗），[6] 保留，[7] 校验和 = [1]..[6] 之和的低 8 位。
 */
public class AicareBleConfig {

	private static final int LENGTH = 8;

	/** 长度、AC 字节和校验和都对时为 true */
	public static boolean checkData(byte[] data) {
		// A wrong length or first byte is refused before summing, so getBodyFatData's fixed
		// indexes are in range for any frame accepted here.
		if (data == null || data.length != LENGTH || (data[0] & 0xFF) != 0xAC) {
			return false;
		}
		int sum = 0;
		for (int i = 1; i < LENGTH - 1; i++) {
			sum += data[i] & 0xFF;
		}
		// Example: bytes 01 02 9A 01 F4 00 sum to 402, whose low byte 0x92 must equal the last
		// byte. The 0xFF mask keeps signed Java bytes such as 0x9A (-102) from making the sum
		// negative.
		return (sum & 0xFF) == (data[LENGTH - 1] & 0xFF);
	}

	/** 解析出体重（kg）和阻抗，其余数值由 countBodyFat 按用户资料算出 */
	public static BodyFatData getBodyFatData(byte[] data) {
		BodyFatData bodyFatData = new BodyFatData();
		// Same example: 0x029A = 666 gives 66.6 kg, and 0x01F4 gives an adc of 500.
		bodyFatData.setWeight((((data[2] & 0xFF) << 8) | (data[3] & 0xFF)) / 10f);
		bodyFatData.setAdc(((data[4] & 0xFF) << 8) | (data[5] & 0xFF));
		return bodyFatData;
	}

	/**
	 * BMI（HandleData.returnBmiValue），有阻抗时按公开公式算体脂各项，否则为 0。sex：1 男，其余女。
	 * 去脂体重、总水分：Sun et al. 2003 (Am J Clin Nutr 77:331)；骨骼肌：Janssen et al. 2000；
	 * 基础代谢：Katch-McArdle；骨量、蛋白质：去脂体重中矿物质 6.8%、蛋白质 19.4%（Brozek 1963）；
	 * 皮下脂肪按体脂的 85% 估计，内脏脂肪指数按脂肪量的 0.6 倍估计；
	 * 身体年龄：实际年龄加上所测基础代谢比同体重、体脂在正常范围中间（HandleData.getBfrDivider）时少的
	 * 热量按 Mifflin-St Jeor 公式每岁 5 kcal 折成的岁数（限制在实际年龄前后15岁内）。
	 */
	public static void countBodyFat(BodyFatData bfd, float height, float age, int sex) {
		float w = bfd.getWeight();
		float adc = bfd.getAdc();
		bfd.setBmi(HandleData.returnBmiValue(age, height, w));
		// Without impedance, weight or height, only BMI is set and every other figure reads 0.
		if (adc <= 0 || w <= 0 || height <= 0) {
			bfd.setBfr(0);
			bfd.setSfr(0);
			bfd.setUvi(0);
			bfd.setRom(0);
			bfd.setBmr(0);
			bfd.setBm(0);
			bfd.setVwc(0);
			bfd.setBodyage(0);
			bfd.setPp(0);
			return;
		}
		boolean male = sex == 1;
		// Height squared over impedance is the base term shared by the fat-free mass, water and
		// muscle estimates.
		float h2r = height * height / adc;
		float ffm = male ? -10.68f + 0.65f * h2r + 0.26f * w + 0.02f * adc
				: -9.53f + 0.69f * h2r + 0.17f * w + 0.02f * adc;
		float tbw = male ? 1.203f + 0.449f * h2r + 0.176f * w
				: 3.747f + 0.450f * h2r + 0.113f * w;
		float smm = 0.401f * h2r + (male ? 3.825f : 0) - 0.071f * age + 5.102f;
		float bfr = (w - ffm) / w * 100;
		float bmr = 370 + 21.6f * ffm;
		bfd.setBfr(UtilsSundry.baoLiuYiWei(bfr));
		bfd.setSfr(UtilsSundry.baoLiuYiWei(bfr * 0.85f));
		bfd.setUvi(UtilsSundry.baoLiuYiWei(0.6f * (w - ffm)));
		bfd.setRom(UtilsSundry.baoLiuYiWei(smm / w * 100));
		bfd.setBmr(Math.round(bmr));
		bfd.setBm(UtilsSundry.baoLiuYiWei(0.068f * ffm));
		bfd.setVwc(UtilsSundry.baoLiuYiWei(tbw / w * 100));
		bfd.setPp(UtilsSundry.baoLiuYiWei(0.194f * ffm / w * 100));
		float[] normal = HandleData.getBfrDivider(age, sex);
		float bodyage = age + 21.6f * (w * (1 - (normal[0] + normal[1]) / 200) - ffm) / 5;
		// The clamp keeps body age within 15 years of the real age: at age 30, a raw 52 becomes
		// 45.
		bfd.setBodyage(Math.round(Math.max(age - 15, Math.min(age + 15, bodyage))));
	}
}
