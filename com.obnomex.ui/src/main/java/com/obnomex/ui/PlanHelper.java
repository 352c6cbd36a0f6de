package com.obnomex.ui;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.entities.PrescriptionFill;
import com.obnomex.db.service.ObnoMexService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This helper is used to determine the amount spent by the user for the
 * plan in order to meet its deductible(s) and out of pocket max.
 *
 */
public class PlanHelper {

    /**
     * Supplies the current events and prescription fills that are totalled; must be set before
     * calculateAmounts is called.
     */
    private ObnoMexService obnoMexService;
    
    /**
     * Keys of the map returned by calculateAmounts; a key may be absent, so callers must treat a
     * missing entry as zero.
     */
    public static enum PlanHelperKeys {
        AmountTowrdsRegularDeductible,
        AmountTowardsPrescriptionDeductible,
        AmountTowardsMaxOOP
    };
    
    public PlanHelper(ObnoMexService service) {
        obnoMexService = service;
    }
    
    /**
     * Calculates the amount that the user has spent towards meeting the 
     * deductible(s) and out of pocket max. Only the current events and
     * prescription fills of the plan are used.
     * 
     * @param plan - The plan
     * @return - A map of the amounts spent
     */
    public Map<PlanHelperKeys, Double> calculateAmounts(Plan plan) {
        Map<PlanHelperKeys, Double> map = new HashMap<PlanHelperKeys, Double>();
        
        // A plan without a deductible counts as a zero deductible; a plan without a max out of
        // pocket has no cap. A visit or fill without a cost counts as zero.
        Double deductible = plan.getDeductible() == null ? 0.0 : plan.getDeductible();
        Double maxOOP =  plan.getMaxOutOfPocketFamily();
        double eventTotal = 0;
        double prescriptionTotal = 0;
        double maxOOPTotal = 0;
        
        Collection<Event> events = obnoMexService.currentEventsForPlan(plan);
        
        for (Event evt : events) {
            eventTotal += evt.getCost() == null ? 0 : evt.getCost();
        }
        
        Collection<PrescriptionFill> fills = obnoMexService.currentPrescriptionFillsForPlan(plan);
        
        for (PrescriptionFill fill : fills) {
            prescriptionTotal += fill.getCost() == null ? 0 : fill.getCost();
        }
        
        // With a separate prescription deductible, fills count only toward it and are capped at
        // it; without one, or with none set or zero, fills count toward the regular deductible.
        if (plan.isPerscriptionDeductible()) {
            if ((plan.getPerscriptionDeductibleAmount() != null) && plan.getPerscriptionDeductibleAmount() != 0) {
                if (prescriptionTotal > plan.getPerscriptionDeductibleAmount()) {
                    map.put(PlanHelperKeys.AmountTowardsPrescriptionDeductible, plan.getPerscriptionDeductibleAmount());
                }
                else {
                    map.put(PlanHelperKeys.AmountTowardsPrescriptionDeductible, prescriptionTotal);
                }
            }
            else {
                eventTotal += prescriptionTotal;
            }
        }
        else {
            eventTotal += prescriptionTotal;
        }
        
        // AmountTowardsMaxOOP is only put once spending exceeds the deductible. Example:
        // deductible 500, max 3000, spent 700 gives 500 and 700; spent 4000 gives 500 and 3000.
        if (eventTotal > deductible) {
            map.put(PlanHelperKeys.AmountTowrdsRegularDeductible, deductible);
            if (maxOOP == null || eventTotal <= maxOOP) {
                maxOOPTotal = eventTotal;
            }
            else {
                maxOOPTotal = maxOOP;
            }
            
            map.put(PlanHelperKeys.AmountTowardsMaxOOP, maxOOPTotal);
        }
        else {
            map.put(PlanHelperKeys.AmountTowrdsRegularDeductible, eventTotal);
        }
        
        return map;
    }
    
}
