/* Stand-in for the Baidu Map SDK's SuggestionResult: place names that complete a typed text (null when none). */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	List<SuggestionInfo> allSuggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}

	public static class SuggestionInfo {
		public String key;
	}
}
