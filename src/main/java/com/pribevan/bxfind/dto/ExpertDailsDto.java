/*
 * Groups a user profile, with nested location, coordinates, grade and labels, and a list of
 * orders.
 */
package com.pribevan.bxfind.dto;

import java.util.List;

public class ExpertDailsDto {

	public User user;
	public List<Order> order;

	/**
	 * User, Station and Coord are inner, non-static classes, so creating one with new needs an
	 * enclosing instance; Order is static and does not.
	 */
	public class User {
		public String id;
		public String uname;
		public String realName;
		public String avatar;
		public String sign;
		public String line;
		public String email;
		public String phone;
		public String identityCard;

		public Station station;
		public Coord coord;
		/**
		 * A plain int field despite its name; this class has no method of that name.
		 */
		public int getGrade;
		public List<String> label;
		public String euid;

		public class Station {
			public String state;
			public String province;
			public String city;

		}

		public class Coord {
			public String longitude;

			public String latitude;

		}

	}

	public static class Order {
		public String uid;
		public String orderNo;
		public String productId;
		public String productIcon;
		public String rrbxProductName;
		public String companyName;
	}

}
