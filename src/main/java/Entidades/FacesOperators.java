/*
 * Static helpers that act on the JSF FacesContext of the current request, so they work only while
 * a request is being handled. They read session beans, attributes of the component being processed
 * and the request URI, and they can redirect or queue a message.
 */
package Entidades;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class FacesOperators
{

    public static boolean urlContains(String target)
    {
        FacesContext fc = FacesContext.getCurrentInstance();
        HttpServletRequest hss = (HttpServletRequest) fc.getExternalContext().getRequest();
        return hss.getRequestURI().contains(target);
    }

    public static Object getBean(String beanName)
    {
        return FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(beanName);
    }

    public static Integer getIntFromFaces(String target)
    {
        return (Integer) getFromFaces(target);
    }

    public static String getStrFromFaces(String target)
    {
        return (String) getFromFaces(target);
    }

    public static UsuarioSeries getUsuarioFromFaces()
    {
        return (UsuarioSeries) getFromFaces("userPar");
    }

    public static Cliente getClienteFromFaces()
    {
        return (Cliente) getFromFaces("cliPar");
    }

    public static void sendUserTo(String destiny) throws Exception
    {
        FacesContext fc = FacesContext.getCurrentInstance();
        fc.getExternalContext().redirect(destiny);
    }

    /**
     * Reads an attribute of the component currently being processed. The typed getters cast the
     * result, and a value of another type throws ClassCastException.
     */
    protected static Object getFromFaces(String varName)
    {
        FacesContext fc = FacesContext.getCurrentInstance();
        return UIComponent.getCurrentComponent(fc).getAttributes().get(varName);
    }

    public static void dispatchMessage(String messageHolder, String message)
    {
        // The client id is formed as "form:" plus the holder name, so the message attaches to that
        // component inside the form.
        FacesContext.getCurrentInstance().addMessage("form:" + messageHolder, new FacesMessage(message));
    }

}
