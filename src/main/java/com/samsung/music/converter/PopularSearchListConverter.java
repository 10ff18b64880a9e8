package com.samsung.music.converter;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.customindexer.QuickSearch;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.vo.quicksearch.Artists;
import com.samsung.music.vo.quicksearch.QuickSearchVO;
import com.samsung.music.vo.quicksearch.Result;
import com.samsung.music.vo.quicksearch.SoribadaApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns the popular search keyword chart (/charts/search/keyword) into the rows of the search
 * screen's top list: SoribadaApiResponse.Keywords.Keyword[] with Text, Rank and PreRank. The rows
 * go in the response's Artists item list, like QuickSearchConverter's, all in one section: a
 * header row with empty text, then one row per keyword whose date part is the rank change in the
 * "flag,value" form QuickSearchList shows ("1,n" up, "0,n" down, "-1,0" same, "new,NEW" new).
 * Returns a VO with error code "-1" for a null message and null for a non-"0" error code. It reads
 * the reply's parts as QuickSearchConverter does.
 */
public class PopularSearchListConverter extends QuickSearchConverter {
	/**
	 * Initial sound of every popular row; it keeps them in one section apart from artist initials.
	 */
	public static final String SECTION = "popular";

	private final String RESULT = "Result";
	private final String KEYWORDS = "Keywords";
	private final String KEYWORD = "Keyword";
	private final String TEXT = "Text";
	private final String RANK = "Rank";
	private final String PRE_RANK = "PreRank";

	@Override
	public BaseMessage converter(Object aMessage) {
		QuickSearchVO quickSearchVO = new QuickSearchVO();
		SoribadaApiResponse soribadaApiResponse = new SoribadaApiResponse();
		Result result = new Result();
		quickSearchVO.setSoribadaApiResponse(soribadaApiResponse);
		soribadaApiResponse.setResult(result);
		if (aMessage == null) {
			result.setErrorCode("-1");
			return quickSearchVO;
		}
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
			JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
			ResultEntry resultEntry = resposeResult(convertJsonObject(jSoribadaApiResponse, RESULT));
			result.setErrorCode(resultEntry.getErrorCode());
			result.setMessage(resultEntry.getMessage());
			result.setResponseType(resultEntry.getResponseType());
			if (!resultEntry.getErrorCode().equals("0")) {
				return null;
			}
			JSONArray arrKeyword = convertJsonArray(convertJsonObject(jSoribadaApiResponse, KEYWORDS), KEYWORD);
			ArrayList<QuickSearch> items = new ArrayList<QuickSearch>();
			items.add(new QuickSearch(SECTION, "", "", false));
			for (int i = 0; i < arrKeyword.length(); i++) {
				JSONObject objKeyword = arrKeyword.optJSONObject(i);
				// A blank keyword would make an empty row, which the list treats as a header.
				if (objKeyword == null || convertString(objKeyword, TEXT).trim().length() == 0) {
					continue;
				}
				items.add(new QuickSearch(SECTION, convertString(objKeyword, TEXT),
						rankChange(convertString(objKeyword, RANK), convertString(objKeyword, PRE_RANK)), false));
			}
			quickSearchVO.setTotalCount(items.size() - 1);
			Artists artists = new Artists();
			artists.setItem(items);
			soribadaApiResponse.setArtists(artists);
		} catch (Exception e) {
			Logger.error(e);
		}
		return quickSearchVO;
	}

	/**
	 * "new,NEW" when there was no previous rank (empty or 0), else the direction flag and the
	 * number of places moved: rank 2 from 5 gives "1,3", rank 5 from 2 gives "0,3".
	 */
	private String rankChange(String rank, String preRank) {
		int now = StringUtils.convertInt(rank);
		int before = StringUtils.convertInt(preRank);
		if (before <= 0) {
			return "new,NEW";
		}
		if (now == before) {
			return "-1,0";
		}
		return (now < before ? "1," : "0,") + Math.abs(before - now);
	}
}
