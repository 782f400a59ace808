/*
 * Bundles data for a chart report. YearData holds four quarterly values with fixed labels and a
 * total, and ItemData holds parallel lists of item labels and values with their total. Both totals
 * are worked out once in the constructors, so later edits to the lists do not change them.
 */
package com.app.vs.software.manageanybusiness.model;

import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

public class GraphicalReport {

	public YearData getYearData() {
		return yearData;
	}
	public void setYearData(YearData yearData) {
		this.yearData = yearData;
	}
	public ItemData getItemData() {
		return itemData;
	}
	public void setItemData(ItemData itemData) {
		this.itemData = itemData;
	}

	/**
	 * These fields are public as well as reachable through the getters and setters, so either
	 * route can replace them.
	 */
	public YearData yearData;
	public ItemData itemData;


	public static class ItemData{

		private double total = 0.0;
		private ArrayList<String> itemStrList = new ArrayList<>();
		private ArrayList<Double> itemValueList = new ArrayList<>();

		public ItemData(ArrayList<String> itemStrList, ArrayList<Double> itemValueList) {
			super();
			// The given lists are kept by reference, not copied, and replace the empty lists
			// created at declaration.
			this.itemStrList = itemStrList;
			this.itemValueList = itemValueList;

			// Sums every value; for example, 1.5 and 2.25 give 3.75, which getTotal then passes
			// through Util.getValue3Digit.
			for(int i=0; i < itemValueList.size(); i++){
				total += itemValueList.get(i);
			}
		}
		@Override
		public String toString() {
			return "ItemData [total=" + total + ", itemStrList=" + itemStrList + ", itemValueList=" + itemValueList
					+ "]";
		}

		public double getTotal() {
			return Util.getValue3Digit(total);
		}

		public ArrayList<String> getItemStrList() {
			return itemStrList;
		}

		public ArrayList<Double> getItemValueList() {
			return itemValueList;
		}

	}

	public static class YearData{
		private double total = 0.0;
		private ArrayList<String> quarterStrList = new ArrayList<>();
		private ArrayList<Double> quarterValueList = new ArrayList<>();

		public YearData( double quarterValue1,  double quarterValue2,  double quarterValue3,  double quarterValue4) {
			super();
			quarterValueList.add(Util.getValue2Digit(quarterValue1));
			quarterValueList.add(Util.getValue2Digit(quarterValue2));
			quarterValueList.add(Util.getValue2Digit(quarterValue3));
			quarterValueList.add(Util.getValue2Digit(quarterValue4));

			// The total comes from the raw arguments rather than from the list entries, and
			// getTotal applies Util.getValue2Digit to it again.
			total = Util.getValue2Digit(quarterValue1+quarterValue2+quarterValue3+quarterValue4);
			
			// Labels line up with the values by index: index 0 is Quarter1 and holds the first
			// argument.
			quarterStrList.add("Quarter1");
			quarterStrList.add("Quarter2");
			quarterStrList.add("Quarter3");
			quarterStrList.add("Quarter4");

		}

		public double getTotal() {
			return Util.getValue2Digit(total);
		}
		public ArrayList<String> getQuarterStrList() {
			return quarterStrList;
		}

		public ArrayList<Double> getQuarterValueList() {
			return quarterValueList;
		}
		@Override
		public String toString() {
			return "YearData [total=" + total + ", quarterStrList=" + quarterStrList + ", quarterValueList="
					+ quarterValueList + "]";
		}

	}

	@Override
	public String toString() {
		return "GraphicalReport [yearData=" + yearData + ", itemData=" + itemData + "]";
	}

}
