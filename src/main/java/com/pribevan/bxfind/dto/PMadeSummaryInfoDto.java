/*
 * Holds a subtitle and a list of PMSSubViewDto options.
 */
package com.pribevan.bxfind.dto;

import java.util.List;

public class PMadeSummaryInfoDto {

	public String subTitle;
	public List<PMSSubViewDto> subViewOption;

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	/**
	 * getPmssdto and setPmssdto read and write subViewOption, so the accessor names do not follow
	 * the field name.
	 */
	public List<PMSSubViewDto> getPmssdto() {
		return subViewOption;
	}

	public void setPmssdto(List<PMSSubViewDto> subViewOption) {
		this.subViewOption = subViewOption;
	}

}
