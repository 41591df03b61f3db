/*
 * Sums a decimal field over grouped records, ranks the sums, and rounds values by a unit's
 * precision. getRankMapFromGroupMap chains the other helpers: sumGroupMapValue totals each group,
 * sortGroupMapValue turns the totals into a sorted list without duplicates, and getRankMap numbers
 * that list from 1. Each group is then given the rank of its total and a flag telling whether that
 * rank is within selectNum. setScaleByUnit stands apart and applies the rounding mode stored on a
 * unit object.
 */
package kd.scm.pds.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class PdsCalculateUtils {


    /**
     * 对每组数据进行字段求和；
     */
    public static Map<String,  BigDecimal> sumGroupMapValue(Map<String, List<DynamicObject>> groupMap, String valueField) {
        Map<String,  BigDecimal> resultMap = new HashMap<>(groupMap.size());

        for (Map.Entry<String, List<DynamicObject>> entry : groupMap.entrySet()) {
            // Because the sum starts at zero, a group with no records sums to 0.
            BigDecimal sumVaule = BigDecimal.ZERO;
            for(DynamicObject value : entry.getValue()){
                sumVaule = sumVaule.add(value.getBigDecimal(valueField));
            }
            resultMap.put(entry.getKey(),sumVaule);
        }

        return resultMap;

    }

    /**
     * Group keys are dropped. The distinct step relies on BigDecimal.equals, which counts scale,
     * so 1.0 and 1.00 remain separate entries.
     */
    public static List<BigDecimal> sortGroupMapValue(Map<String, BigDecimal> groupMap, boolean isDescent){
        List<BigDecimal> valueList = new LinkedList<>();
        for (Map.Entry<String, BigDecimal> entry : groupMap.entrySet()) {
            valueList.add(entry.getValue());
        }

        //排序
        List<BigDecimal> sortedValueList = valueList.stream().distinct().sorted().collect(Collectors.toList());
        //是否降序
        if (isDescent) {
            // Reversing the ascending list makes it descending.
            Collections.reverse(sortedValueList);
        }

        return sortedValueList;

    }

    public static Map<Integer, BigDecimal> getRankMap(List<BigDecimal> sortedValueList){
        Map<Integer, BigDecimal> rankMap = new HashMap<>(sortedValueList.size());
        // Rank 1 goes to the first list element, which is the largest total when descending.
        int rank = 1;
        for (BigDecimal value : sortedValueList) {
            rankMap.put(rank, value);
            rank ++;
        }
        return rankMap;

    }

    public static  Map<String, Map<String, Object>> getRankMapFromGroupMap(Map<String, List<DynamicObject>> groupMap,
                                                                           String valueField, boolean isDescent,
                                                                           int selectNum){
        Map<String, Map<String, Object>> resultMap = new HashMap<>(groupMap.size());

        //汇总
        Map<String,  BigDecimal> sumMap = sumGroupMapValue(groupMap,valueField);
        //排列
        Map<Integer, BigDecimal> rankMap = getRankMap(sortGroupMapValue(sumMap, isDescent));
        // Equal totals share one rank and no rank is skipped; e.g. sums A=10, B=5, C=10 in
        // descending order give A rank 1, C rank 1 and B rank 2, and with selectNum 1 only A and C
        // get isvalid "1".
        for (Map.Entry<String, BigDecimal> sumEntry : sumMap.entrySet()) {
            for (Map.Entry<Integer, BigDecimal> rankEntry : rankMap.entrySet()) {
                // compareTo ignores scale, so a total of 10.00 matches a listed value of 10.
                if (sumEntry.getValue().compareTo(rankEntry.getValue()) == 0) {
                    Map<String, Object>  valueMap = new HashMap<>(2);
                    valueMap.put("rank",rankEntry.getKey());
                    valueMap.put("value",rankEntry.getValue());
                    // A selectNum of 0 or less marks every group "0".
                    if (rankEntry.getKey() <= selectNum) {
                        valueMap.put("isvalid","1");
                    } else {
                        valueMap.put("isvalid","0");
                    }
                    resultMap.put(sumEntry.getKey(), valueMap);
                    break;
                }
            }
        }

        return resultMap;

    }

    public static BigDecimal setScaleByUnit(DynamicObject unitObj, BigDecimal oldValue) {
        // Zero returns early without reading the unit, giving a zero with scale 0.
        if (BigDecimal.ZERO.compareTo(oldValue) == 0) {
            // 如果为 0,直接返回 0
            return BigDecimal.ZERO;
        }
        int scale = unitObj.getInt("precision");
        RoundingMode roundingMode;
        String precisionAccount = unitObj.getString("precisionaccount");
        // For example, 1.235 at precision 2 gives 1.23 for code "2", 1.24 for "3", and 1.24 for
        // any other code through half-up rounding.
        switch (precisionAccount) {
            case "2": {
                roundingMode = RoundingMode.DOWN;
                break;
            }
            case "3": {
                roundingMode = RoundingMode.UP;
                break;
            }
            default:
                roundingMode = RoundingMode.HALF_UP;
        }

        return oldValue.setScale(scale, roundingMode);
    }

}
