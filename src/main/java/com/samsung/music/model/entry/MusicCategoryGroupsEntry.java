/*
 * Holds the category groups parsed from a JSON response. The JSON constructor reads the
 * "Categories" object and builds one MusicCategoryGroupEntry for each group key it finds there.
 * Each group gets a pair of type strings: Chart or Genre first, and Genre, generation or company
 * second. A group whose key is absent, or not a JSON object, stays null, so callers must
 * null-check each group getter. The no-argument constructor leaves all six groups null for the
 * setters to fill, and both constructors start with a fresh ResultEntry.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import org.json.JSONObject;

public class MusicCategoryGroupsEntry implements BaseMessage {
	/**
	 * Neither constructor fills this from JSON; only setResultEntry replaces the fresh default.
	 */
	private ResultEntry resultEntry = new ResultEntry();

	/**
	 * Key of the enclosing object; the six group keys below are looked up inside it, not at the
	 * top level of the response.
	 */
	private static final String CATEGORIES = "Categories";

	private static final String GLOBAL_CHARTS = "GlobalCharts";
	private static final String PERIOD_CHARTS = "PeriodCharts";
	private static final String KOREA_GENRES = "KoreaGenres";
	private static final String FOREIGN_GENRES = "ForeignGenres";
	private static final String ETC_GENRES = "EtcGenres";
	private static final String COMPANY_GENRES = "CompanyGenres";
	
	/**
	 * Type strings passed to MusicCategoryGroupEntry as its second and third arguments; they are
	 * public so other code can compare against the same values.
	 */
	public static final String COMPANY = "company";
	public static final String GENERATION = "generation";
	public static final String CHART = "Chart";
	public static final String GENRE = "Genre";
	
	private MusicCategoryGroupEntry globalCategoryGroupEntry = null;

	private MusicCategoryGroupEntry periodCategoryGroupEntry = null;
	
	private MusicCategoryGroupEntry koreaCategoryGroupEntry = null;
	
	private MusicCategoryGroupEntry foreignCategoryGroupEntry = null;
	
	private MusicCategoryGroupEntry etcCategoryGroupEntry = null;
	
	private MusicCategoryGroupEntry companyCategoryGroupEntry = null;
	
	public MusicCategoryGroupsEntry() {
	}
	
	/**
	 * For each key, optJSONObject returns null when the key is missing or not an object, so that
	 * branch is skipped and the field keeps its null default. The pairs passed are: global charts
	 * (Chart, Genre), period charts (Chart, generation), Korea, foreign and etc genres (Genre,
	 * Genre), and company genres (Genre, company).
	 */
	public MusicCategoryGroupsEntry(JSONObject jsonObject){
		
		JSONObject categoryObj = jsonObject.optJSONObject(CATEGORIES);
		
		if(categoryObj.optJSONObject(GLOBAL_CHARTS) != null){
			globalCategoryGroupEntry = new MusicCategoryGroupEntry(categoryObj.optJSONObject(GLOBAL_CHARTS),CHART,GENRE);			
		}
		if(categoryObj.optJSONObject(PERIOD_CHARTS) != null){
			periodCategoryGroupEntry = new MusicCategoryGroupEntry(categoryObj.optJSONObject(PERIOD_CHARTS),CHART,GENERATION);
		}
		if(categoryObj.optJSONObject(KOREA_GENRES) != null){
			koreaCategoryGroupEntry = new MusicCategoryGroupEntry(categoryObj.optJSONObject(KOREA_GENRES),GENRE,GENRE);
		}
		if(categoryObj.optJSONObject(FOREIGN_GENRES) != null){
			foreignCategoryGroupEntry = new MusicCategoryGroupEntry(categoryObj.optJSONObject(FOREIGN_GENRES),GENRE,GENRE);
		}
		if(categoryObj.optJSONObject(ETC_GENRES) != null){
			etcCategoryGroupEntry = new MusicCategoryGroupEntry(categoryObj.optJSONObject(ETC_GENRES),GENRE,GENRE);
		}
		if(categoryObj.optJSONObject(COMPANY_GENRES) != null){
			companyCategoryGroupEntry = new MusicCategoryGroupEntry(categoryObj.optJSONObject(COMPANY_GENRES),GENRE,COMPANY);
		}
		
	}


	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public MusicCategoryGroupEntry getGlobalCategoryGroupEntry() {
		return globalCategoryGroupEntry;
	}

	public void setGlobalCategoryGroupEntry(
			MusicCategoryGroupEntry globalCategoryGroupEntry) {
		this.globalCategoryGroupEntry = globalCategoryGroupEntry;
	}

	public MusicCategoryGroupEntry getPeriodCategoryGroupEntry() {
		return periodCategoryGroupEntry;
	}

	public void setPeriodCategoryGroupEntry(
			MusicCategoryGroupEntry periodCategoryGroupEntry) {
		this.periodCategoryGroupEntry = periodCategoryGroupEntry;
	}

	public MusicCategoryGroupEntry getKoreaCategoryGroupEntry() {
		return koreaCategoryGroupEntry;
	}

	public void setKoreaCategoryGroupEntry(
			MusicCategoryGroupEntry koreaCategoryGroupEntry) {
		this.koreaCategoryGroupEntry = koreaCategoryGroupEntry;
	}

	public MusicCategoryGroupEntry getForeignCategoryGroupEntry() {
		return foreignCategoryGroupEntry;
	}

	public void setForeignCategoryGroupEntry(
			MusicCategoryGroupEntry foreignCategoryGroupEntry) {
		this.foreignCategoryGroupEntry = foreignCategoryGroupEntry;
	}

	public MusicCategoryGroupEntry getEtcCategoryGroupEntry() {
		return etcCategoryGroupEntry;
	}

	public void setEtcCategoryGroupEntry(
			MusicCategoryGroupEntry etcCategoryGroupEntry) {
		this.etcCategoryGroupEntry = etcCategoryGroupEntry;
	}

	public MusicCategoryGroupEntry getCompanyCategoryGroupEntry() {
		return companyCategoryGroupEntry;
	}

	public void setCompanyCategoryGroupEntry(
			MusicCategoryGroupEntry companyCategoryGroupEntry) {
		this.companyCategoryGroupEntry = companyCategoryGroupEntry;
	}

	
	
	
	
}
