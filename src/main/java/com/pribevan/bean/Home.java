/*
 * Gathers the sections of one JSON page payload into fields: five Banner lists (banners,
 * activitys, hots, newtypes, hotactivitys), a Grap, a Question, a TypeIcons list, a background
 * string, a QuestionUser and a Product list. fastjson fills each field from the key named in its
 * annotation, and keys match field names except for the two marked below. No field is initialised,
 * so every field stays null until it is set.
 */
package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Home {
	@JSONField(name = "banners")
	private List<Banner> banners;
	@JSONField(name = "grab")
	private Grap grab;
	@JSONField(name = "activitys")
	private List<Banner> activitys;
	@JSONField(name = "hots")
	private List<Banner> hots;
	@JSONField(name = "newtypes")
	private List<Banner> newtypes;
	/**
	 * The JSON key is the plural "questions", but it binds to a field that holds one Question
	 * object, not a list.
	 */
	@JSONField(name = "questions")
	private Question question;
	@JSONField(name = "typeIcons")
	private List<TypeIcons> typeIcons;
	@JSONField(name = "background")
	private String background;
	/**
	 * This is bound to the key "username", yet its value is a whole QuestionUser object rather
	 * than a string.
	 */
	@JSONField(name = "username")
	private QuestionUser questionUser;
	@JSONField(name = "products")
	private List<Product> products;
	@JSONField(name = "hotactivitys")
	private List<Banner> hotactivitys;

	@Override
	public String toString() {
		// Concatenation calls each list's and nested object's own toString, so the nested output
		// depends on those classes. Null fields print as null, and only background is wrapped in
		// quotes.
		return "Home{" +
				"banners=" + banners +
				", grab=" + grab +
				", activitys=" + activitys +
				", hots=" + hots +
				", newtypes=" + newtypes +
				", question=" + question +
				", typeIcons=" + typeIcons +
				", background='" + background + '\'' +
				", questionUser=" + questionUser +
				", products=" + products +
				", hotactivitys=" + hotactivitys +
				'}';
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public List<Banner> getHotactivitys() {
		return hotactivitys;
	}

	public void setHotactivitys(List<Banner> hotactivitys) {
		this.hotactivitys = hotactivitys;
	}

	public List<Banner> getBanners() {
		return banners;
	}

	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	public Grap getGrab() {
		return grab;
	}

	public void setGrab(Grap grab) {
		this.grab = grab;
	}


	public List<Banner> getActivitys() {
		return activitys;
	}

	public void setActivitys(List<Banner> activitys) {
		this.activitys = activitys;
	}

	public List<Banner> getHots() {
		return hots;
	}

	public void setHots(List<Banner> hots) {
		this.hots = hots;
	}

	public List<Banner> getNewtypes() {
		return newtypes;
	}

	public void setNewtypes(List<Banner> newtypes) {
		this.newtypes = newtypes;
	}


	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public List<TypeIcons> getTypeIcons() {
		return typeIcons;
	}

	public void setTypeIcons(List<TypeIcons> typeIcons) {
		this.typeIcons = typeIcons;
	}



	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public QuestionUser getQuestionUser() {
		return questionUser;
	}

	public void setQuestionUser(QuestionUser questionUser) {
		this.questionUser = questionUser;
	}
}
