/*
 * Plain data holder for skin settings, with one Skin entry for each named screen area. Each Skin
 * carries background image and color strings, title colors, selected-state variants and a
 * dark-background flag. Skin exposes getters only, with no setters or constructor arguments.
 */
package com.prirevio.library.utils.skinUtil.model;

public class SkinModel {

	public Skin wallet_page_banner;
	public Skin vip_purchase_page_banner;
	public Skin main_bottom_bar;
	public Skin main_top_bar;
	public Skin main_tab_home;
	public Skin main_tab_chat;
	public Skin main_tab_personal_disk;
	public Skin main_tab_me;

	/**
	 * Static nested, so a Skin can exist without an enclosing SkinModel instance.
	 */
	public static class Skin {


		private String bgImage;
		private String titleColor;
		private String titleSelectedColor;
		private String bgColor;
		private String bgSelectedColor;
		private String bgSelectedImage;
		private boolean isDarkBg;

		public String getBgImage() {
			return bgImage;
		}

		public String getTitleColor() {
			return titleColor;
		}

		public String getTitleSelectedColor() {
			return titleSelectedColor;
		}

		public String getBgColor() {
			return bgColor;
		}

		public String getBgSelectedColor() {
			return bgSelectedColor;
		}

		public String getBgSelectedImage() {
			return bgSelectedImage;
		}

		public boolean isDarkBg() {
			return isDarkBg;
		}
	}

}
