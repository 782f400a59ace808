/*
 * Draws a pie chart from the labels, values and total that GraphicalReportOptionsActivity left in
 * its static fields. onCreate copies them, moves labels whose value is below 0.01 into a note, and
 * builds the chart. addData turns the remaining values into entries indexed by position. xData and
 * yData must therefore keep the same length and order, because a tapped slice's index is used to
 * look up its label.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class GraphicalReportActivity extends Activity implements View.OnClickListener {

	private PieChart mChart;
	private RelativeLayout mainLayout;

	/**
	 * Shown unchanged in the chart description as "Total = " followed by the value.
	 */
	private double total;

	private ArrayList<Double> yData = new ArrayList<>();

	private ArrayList<String> xData = new ArrayList<>();

	/**
	 * Labels dropped from the chart for having no amount. They are listed in tvEmptyItems instead.
	 */
	private ArrayList<String> emptyValuesList = new ArrayList<>();
	private String emptyValuesString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.graphical_report);

		// Copies of the static lists, so the removals below leave them whole for a later chart.
		yData = new ArrayList<>(GraphicalReportOptionsActivity.selectedValueList);
		xData = new ArrayList<>(GraphicalReportOptionsActivity.selectedStringList);
		total = GraphicalReportOptionsActivity.total;

		emptyValuesList.clear();

		ArrayList<Integer> emptyValuesIndexList = new ArrayList<>();

		for (int i = 0; i < xData.size(); i++) {
			// Anything below 0.01 counts as empty. For values [0, 500, 0.005, 200], positions 0
			// and 2 are dropped.
			if (yData.get(i) < .01) {
				emptyValuesList.add(xData.get(i));
				emptyValuesIndexList.add(i);
			}
		}

		// Each label is looked up again instead of reusing its collected index, because every
		// removal shifts the later indexes. The same index is removed from both lists to keep
		// labels and values paired.
		for (int i = 0; i < emptyValuesList.size(); i++) {
			int index = xData.indexOf(emptyValuesList.get(i));
			xData.remove(index);
			yData.remove(index);
		}

		// The header is added only when something was dropped. Otherwise the string stays empty
		// and tvEmptyItems shows nothing.
		if (emptyValuesList.size() > 0) {
			emptyValuesString = "NOTE: There is no record for :";
		}
		for (int i = 0; i < emptyValuesList.size(); i++) {
			// For dropped labels "Q1" and "Q3" this yields the header, then "1) Q1" and "2) Q3",
			// each on a new indented line.
			emptyValuesString = emptyValuesString + "\n\t\t" + (i + 1) + ") " + emptyValuesList.get(i);
		}

		TextView tvEmptyItems = (TextView) findViewById(R.id.tvEmptyItems);
		tvEmptyItems.setText(emptyValuesString);

		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(this);

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		mChart = (PieChart) findViewById(R.id.chart);
		// Together with the PercentFormatter in addData, slices show their share of the remaining
		// sum. Values 500 and 200 show as about 71.4% and 28.6%.
		mChart.setUsePercentValues(true);
		mChart.setDescription("Total = " + total);

		// radius of the center hole in percent of maximum radius
		mChart.setHoleRadius(7);
		mChart.setTransparentCircleRadius(10);

		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);

		mChart.setRotationAngle(0);
		// enable rotation of the chart by touch
		mChart.setRotationEnabled(true);

		// add a selection listener
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				if (e == null) {
					return;
				}
				// The entry's x index is the position given in addData, so it selects the matching
				// label in the already-filtered xData.
				Toast.makeText(GraphicalReportActivity.this, xData.get(e.getXIndex()) + " = " + e.getVal(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNothingSelected() {

			}
		});

		addData();

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7);
		l.setYEntrySpace(5);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgBtnBack) {
			finish();
		}

	}

	private void addData() {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		for (int i = 0; i < this.yData.size(); i++) {
			// Each double becomes a float through its decimal string, which can round values that
			// have many significant digits.
			yVals1.add(new Entry(Float.parseFloat(Double.toString(yData.get(i))), i));
		}

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < this.xData.size(); i++) {
			xVals.add(xData.get(i));
		}

		// create pie data set
		PieDataSet dataSet = new PieDataSet(yVals1, " ");
		dataSet.setSliceSpace(3);
		dataSet.setSelectionShift(5);

		// add many colors
		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Several palettes are joined so that charts with many slices still get varied colours.
		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		dataSet.setColors(colors);

		// Labels and entries are paired by position, so xVals must be in the same order as yVals1.
		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(13f);
		data.setValueTextColor(Color.BLACK);

		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);

		mChart.invalidate();
	}
}
