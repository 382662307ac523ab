/*
 * Three lookup enums, for payment platform, channel and mode, each pairing a constant with a
 * string code; modes also carry an int value. Callers turn stored or received codes back into
 * constants with toEnumCode or toEnumValue, which throw IllegalArgumentException when nothing
 * matches. They can test a code first with codeOf or valueOf, which return false instead of
 * throwing.
 */
package com.fendazo.base.pay;

public interface PayEnum {
	/**
	 * Each code equals its constant's name, so toEnumCode("P_PLATFORM_ALI") returns
	 * P_PLATFORM_ALI.
	 */
	public enum PayPlatform {
		P_PLATFORM_ALI("P_PLATFORM_ALI"),
		P_PLATFORM_WECHAT("P_PLATFORM_WECHAT"),
		P_PLATFORM_BEECLOUD("P_PLATFORM_BEECLOUD"),
		P_PLATFORM_LLYT("P_PLATFORM_LLYT"),
		P_PLATFORM_SYSTEM("P_PLATFORM_SYSTEM"),
		P_PLATFORM_SWIFTPASS("P_PLATFORM_SWIFTPASS");

		private String code;

		PayPlatform(String code) {
			this.code = code;
		}

		/**
		 * Scans values() in declaration order; a null code matches nothing because equals(null) is
		 * false, so null throws rather than returning null.
		 */
		public static PayPlatform toEnumCode(String code) {
			for (PayPlatform item : PayPlatform.values()) {
				if (item.getCode().equals(code)) {
					return item;
				}
			}
			throw new IllegalArgumentException("Enum Conversion Error:" + code);
		}

		public static boolean codeOf(String code) {
			boolean bResult = false;

			for (PayPlatform item : PayPlatform.values()) {
				if (item.getCode().equals(code)) {
					bResult = true;
					break;
				}
			}

			return bResult;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * Unlike the other enums, these codes are not the constant names: P_CHANNEL_LLYT_MOBILE is
	 * found by "EXPRESS_MOBILE", and passing a constant name such as "P_CHANNEL_WX" to toEnumCode
	 * throws.
	 */
	public enum PayChannel {
		P_CHANNEL_BC_APP("BC_APP"),
		P_CHANNEL_ALI_APP("ALI_APP"),
		P_CHANNEL_WX_APP("WX_APP"),
		P_CHANNEL_WX("WX"),
		P_CHANNEL_ALI("ALI"),
		P_CHANNEL_LLYT_MOBILE("EXPRESS_MOBILE");

		private String code;

		PayChannel(String code) {
			this.code = code;
		}

		public static PayChannel toEnumCode(String code) {
			for (PayChannel item : PayChannel.values()) {
				if (item.getCode().equals(code)) {
					return item;
				}
			}
			throw new IllegalArgumentException("Enum Conversion Error:" + code);
		}

		public static boolean codeOf(String code) {
			boolean bResult = false;

			for (PayChannel item : PayChannel.values()) {
				if (item.getCode().equals(code)) {
					bResult = true;
					break;
				}
			}

			return bResult;
		}

		public String getCode() {
			return code;
		}
	}

	public enum PayMode {
		/**
		 * Each value equals the constant's ordinal (0 to 6), but the lookups compare the stored
		 * value, so they do not depend on declaration order.
		 */
		P_MODE_NONE(0, "P_MODE_NONE"),
		P_MODE_OFFLINE(1, "P_MODE_OFFLINE"),
		P_MODE_BALANCE(2, "P_MODE_BALANCE"),
		P_MODE_EXPRESS(3, "P_MODE_EXPRESS"),
		P_MODE_ALI(4, "P_MODE_ALI"),
		P_MODE_WECHAT(5, "P_MODE_WECHAT"),
		P_MODE_BANK(6, "P_MODE_BANK");

		private int value;
		private String code;

		PayMode(int value, String code) {
			this.value = value;
			this.code = code;
		}

		public static PayMode toEnumValue(int value) {
			for (PayMode item : PayMode.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			throw new IllegalArgumentException("Enum Conversion Error:" + value);
		}

		public static PayMode toEnumCode(String code) {
			for (PayMode item : PayMode.values()) {
				if (item.getCode().equals(code)) {
					return item;
				}
			}
			throw new IllegalArgumentException("Enum Conversion Error:" + code);
		}

		public static boolean codeOf(String code) {
			boolean bResult = false;
			for (PayMode item : PayMode.values()) {
				if (item.getCode().equals(code)) {
					bResult = true;
					break;
				}
			}
			return bResult;
		}

		/**
		 * Overloads the built-in valueOf(String) by parameter type yet returns only a boolean
		 * existence check: valueOf(6) is true and valueOf(7) is false.
		 */
		public static boolean valueOf(int value) {
			boolean bResult = false;
			for (PayMode item : PayMode.values()) {
				if (item.getValue() == value) {
					bResult = true;
					break;
				}
			}
			return bResult;
		}

		public int getValue() {
			return value;
		}

		public String getCode() {
			return code;
		}
	}
}
