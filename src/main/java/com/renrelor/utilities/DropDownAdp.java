/*
 * RecyclerView adapter for a drop-down list. It shows one row per item, each with a single title
 * text, and reports taps to a DropDownListener. The data comes from a constructor or one of the
 * setters. The flag picks the branch in three matching switches: getItemCount, onBindViewHolder
 * and the row click handler. All three branches read the same list, so the flag must match the
 * list that was filled; otherwise the branch reads a null field and throws NullPointerException.
 * On a tap, the item is put in a Bundle, and its position, display text and that Bundle go to
 * selectValue.
 */
package com.renrelor.utilities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.apiresponse.Agent;
import com.renrelor.apiresponse.CreateTimeSheetResponse;
import com.renrelor.apiresponse.Employee;
import com.renrelor.incident.IncidentType;
import com.renrelor.incident.bean.IncidentCategory;
import com.renrelor.shiftreport.bean.Client;
import com.renrelor.shiftreport.bean.Site;

import java.util.ArrayList;

/**
 * This adapter class is used to show drop down
 */

public class DropDownAdp extends RecyclerView.Adapter<DropDownAdp.DropDownHolder> {

    /**
     * flag is final, so each adapter shows exactly one kind of list, chosen by flag. A string list,
     * when given, is shown whatever the flag.
     */
    private final Context context;
    /**
     * Handled values are 0, 1-4 (incident) and 5-9 (CLIENT to AGENTS). For any other value,
     * getItemCount returns 0 and no rows appear.
     */
    private final int flag;
    /**
     * Called on every row tap with no null check, so it must be non-null before rows are tapped.
     */
    private final DropDownListener listener;

    /**
     * Only the list matching flag is read (or strings, if set); the rest stay null.
     */
    private ArrayList<IncidentType> incidentTypes;
    private ArrayList<IncidentCategory> categories;
    private ArrayList<IncidentCategory.Subcategory> subcategories;
    private ArrayList<IncidentCategory.Type> types;
    private ArrayList<String> strings;
    private ArrayList<Client> clients;
    private ArrayList<Site> sites;
    private ArrayList<Employee> employees;
    private ArrayList<Agent> agents;
    private ArrayList<CreateTimeSheetResponse.PremiumRate> primiumRate;

    /**
     * These setters swap the list reference without notifying the adapter. If it is already
     * attached, the caller must call notifyDataSetChanged afterwards.
     */
    public void setEmployees(ArrayList<Employee> employees) {
        this.employees = employees;
    }

    public void setAgents(ArrayList<Agent> agents) {
        this.agents = agents;
    }

    public void setPrimiumRate(ArrayList<CreateTimeSheetResponse.PremiumRate> primiumRate) {
        this.primiumRate = primiumRate;
    }

    /**
     * For flag INCIDENT_SUBCATEGORY. The list is copied, so the caller's later edits do not change
     * the rows, and a null list throws in the ArrayList copy constructor.
     */
    public DropDownAdp(Context context, int flag, DropDownListener listener, ArrayList<IncidentCategory.Subcategory> list) {
        subcategories = new ArrayList<>(list);
        this.flag = flag;
        this.context = context;
        this.listener = listener;
    }

    /**
     * For flag INCIDENT_TYPE. The overloads differ only in parameter order, so the argument order
     * picks which list gets filled.
     */
    public DropDownAdp(ArrayList<IncidentType> list, Context context, int flag, DropDownListener listener) {
        incidentTypes = new ArrayList<>(list);
        this.flag = flag;
        this.context = context;
        this.listener = listener;
    }

    /**
     * For flag INCIDENT_CATEGORY. The list is copied, as in the two constructors above.
     */
    public DropDownAdp(ArrayList<IncidentCategory> list, int flag, Context context, DropDownListener listener) {
        categories = new ArrayList<>(list);
        this.listener = listener;
        this.flag = flag;
        this.context = context;
    }

    /**
     * strings is kept by reference, not copied, and takes priority over flag in all three
     * switches.
     */
    public DropDownAdp(Context context, ArrayList<String> strings, int flag, DropDownListener listener) {
        this.context = context;
        this.strings = strings;
        this.flag = flag;
        this.listener = listener;
    }

    /**
     * For flag 0 or INCIDENT_SUBCATEGORY_TYPE. types is kept by reference.
     */
    public DropDownAdp(Context context, int flag, ArrayList<IncidentCategory.Type> types, DropDownListener listener) {
        this.context = context;
        this.types = types;
        this.flag = flag;
        this.listener = listener;
    }

    /**
     * No list is set here. The setter matching flag (for example setClients for CLIENT) must run
     * before RecyclerView asks for the item count.
     */
    public DropDownAdp(Context context, int flag, DropDownListener listener) {
        this.context = context;
        this.flag = flag;
        this.listener = listener;
    }

    public void setClients(ArrayList<Client> clients) {
        this.clients = clients;
    }

    public void setSites(ArrayList<Site> sites) {
        this.sites = sites;
    }

    @Override
    public DropDownHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the row's layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.item_drop_down, viewGroup, false);
        return new DropDownHolder(view);
    }

    @Override
    public void onBindViewHolder(DropDownHolder holder, int i) {
        // Checked before flag, with the same priority as getItemCount, so the row count and bound
        // rows always come from the same list.
        if (strings != null) {
            holder.tvTitle.setText(strings.get(i));
            return;
        }
        switch (flag) {
            case Constants.INCIDENT_TYPE:
                holder.tvTitle.setText(incidentTypes.get(i).getName());
                break;

            case Constants.INCIDENT_CATEGORY:
                holder.tvTitle.setText(categories.get(i).getTitle());
                break;

            case Constants.INCIDENT_SUBCATEGORY:
                holder.tvTitle.setText(subcategories.get(i).getTitle());
                break;

            // Flag 0 shares the types list with INCIDENT_SUBCATEGORY_TYPE.
            case 0:
            case Constants.INCIDENT_SUBCATEGORY_TYPE:
                holder.tvTitle.setText(types.get(i).getTitle());
                break;

            case Constants.CLIENT:
                holder.tvTitle.setText(clients.get(i).getCompanyLegalName());
                break;

            case Constants.SITE:
                holder.tvTitle.setText(sites.get(i).getName());
                break;

            case Constants.EMPLOYEE:
                // First and last name are joined with no separator before Utilities.stringValue,
                // e.g. "First" + "Last" gives "FirstLast". The click handler builds the same text,
                // so the reported value matches the row.
                String name = Utilities.stringValue(employees.get(i).getFirstName() + employees.get(i).getLastName());
                holder.tvTitle.setText(name);
                break;

            case Constants.PRERATE:
                holder.tvTitle.setText(primiumRate.get(i).getPremiumRateCode());
                break;

            case Constants.AGENTS:
                // Agents are joined with a space, e.g. "First Last". The click handler builds the
                // same string.
                holder.tvTitle.setText(agents.get(i).getFirstName() + " " + agents.get(i).getLastName());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Mirrors the branches of onBindViewHolder, so bind is only asked for positions inside the
        // same list.
        if (strings != null) {
            return strings.size();
        }
        switch (flag) {
            case Constants.INCIDENT_TYPE:
                return incidentTypes.size();

            case Constants.INCIDENT_CATEGORY:
                return categories.size();

            case Constants.INCIDENT_SUBCATEGORY:
                return subcategories.size();

            case 0:
            case Constants.INCIDENT_SUBCATEGORY_TYPE:
                return types.size();

            case Constants.CLIENT:
                return clients.size();

            case Constants.SITE:
                return sites.size();

            case Constants.EMPLOYEE:
                return employees.size();

            case Constants.PRERATE:
                return primiumRate.size();

            case Constants.AGENTS:
                return agents.size();
        }
        // An unknown flag gives an empty list, so onBindViewHolder is never called for it.
        return 0;
    }

    /**
     * An inner (non-static) class, so the click handler reads the adapter's current lists, flag
     * and listener directly.
     */
    class DropDownHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        public DropDownHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_item_title);
            // One listener per holder. The position is read with getAdapterPosition at click time,
            // so a recycled holder reports the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen item is stored under Constants.DATA.
                    Bundle bundle = new Bundle();
                    // String rows send an empty Bundle; nothing is stored under Constants.DATA.
                    if (strings != null) {
                        listener.selectValue(getAdapterPosition(), strings.get(getAdapterPosition()), bundle);
                        return;
                    }
                    switch (flag) {
                        case Constants.INCIDENT_TYPE:
                            // putSerializable only accepts Serializable, so each item type stored
                            // in this switch must implement it for the code to compile.
                            bundle.putSerializable(Constants.DATA, incidentTypes.get(getAdapterPosition()));
                            listener.selectValue(getAdapterPosition(), incidentTypes.get(getAdapterPosition()).getName(), bundle);
                            break;

                        case Constants.INCIDENT_CATEGORY:
                            bundle.putSerializable(Constants.DATA, categories.get(getAdapterPosition()));
                            listener.selectValue(getAdapterPosition(), categories.get(getAdapterPosition()).getTitle(), bundle);
                            break;

                        case Constants.INCIDENT_SUBCATEGORY:
                            bundle.putSerializable(Constants.DATA, subcategories.get(getAdapterPosition()));
                            listener.selectValue(getAdapterPosition(), subcategories.get(getAdapterPosition()).getTitle(), bundle);
                            break;

                        case 0: //For Incident category type
                        case Constants.INCIDENT_SUBCATEGORY_TYPE:
                            bundle.putSerializable(Constants.DATA, types.get(getAdapterPosition()));
                            listener.selectValue(getAdapterPosition(), types.get(getAdapterPosition()).getTitle(), bundle);
                            break;

                        case Constants.CLIENT:
                            bundle.putSerializable(Constants.DATA, clients.get(getAdapterPosition()));
                            listener.selectValue(getAdapterPosition(), clients.get(getAdapterPosition()).getCompanyLegalName(), bundle);
                            break;

                        case Constants.SITE:
                            bundle.putSerializable(Constants.DATA, sites.get(getAdapterPosition()));
                            listener.selectValue(getAdapterPosition(), sites.get(getAdapterPosition()).getName(), bundle);
                            break;

                        case Constants.EMPLOYEE:
                            bundle.putSerializable(Constants.DATA, employees.get(getAdapterPosition()));
                            String name = Utilities.stringValue(employees.get(getAdapterPosition()).getFirstName() + employees.get(getAdapterPosition()).getLastName());
                            listener.selectValue(getAdapterPosition(), name, bundle);
                            break;

                        case Constants.PRERATE:
                            bundle.putSerializable(Constants.DATA, primiumRate.get(getAdapterPosition()));
                            // The reported value is the rate's id as text (e.g. id 12 gives "12"),
                            // not the premium rate code shown in the row.
                            listener.selectValue(getAdapterPosition(), primiumRate.get(getAdapterPosition()).getId() + "", bundle);
                            break;

                            case Constants.AGENTS:
                                bundle.putSerializable(Constants.DATA, agents.get(getAdapterPosition()));
                                listener.selectValue(getAdapterPosition(), agents.get(getAdapterPosition()).getFirstName() + " " + agents.get(getAdapterPosition()).getLastName(), bundle);
                                break;
                    }
                }
            });
        }
    }
}
