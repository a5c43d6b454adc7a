/*
 * Holds one user account: key, client, login, password, active flag, access level and a browser
 * fingerprint. Setters replace null strings with empty ones and force any level outside 0–2 to 2.
 * compilaEstado serializes the record as a key=value string, and compoeFP builds the fingerprint
 * from browser attributes.
 */
package Entidades;

public class UsuarioSeries {
	
	private int key;
	private String cliente;
	private String fingerPrint;
	private String login;
	private String senha;
	private boolean status;
	private int nivel;
	
	/**
	 * Level 0 maps to Administrador and 1 to Avançado; every other value maps to Básico, which
	 * setNivel normally keeps at 2.
	 */
	public String nivelTexto(){
		
		switch(this.nivel){
		case 0:
			return("Administrador");
		case 1:
			return ("Avançado");
		default:
			return ("Básico");
		}
	}
	
	public String estadoTexto(){
		
		return ((this.status)?"Ativo":"Desativado");
	}
	
	/**
	 * Fields are joined as semicolon-separated key=value pairs, with status written as 1 for
	 * active and 2 for inactive. Level 0 omits cliente and fingerprint. Example: key 7, login u1,
	 * senha p, active gives chave=7;login=u1;senha=p;status=1.
	 */
	public String compilaEstado(){
		
		if (this.nivel==0){
			return ("chave="+this.key+";login="+this.login+";senha="+
					this.senha+";status="+((this.status)?1:2));
		}else{
			return ("chave="+this.key+";cliente="+this.cliente+";login="+this.login+";senha="+
					this.senha+";status="+((this.status)?1:2)+";fingerprint="+this.fingerPrint);
		}
	}
	
	/**
	 * Joins eight attributes in a fixed order with #*# between them, writing XxXxX for each null.
	 * The result therefore always has eight fields. Example: userAgent UA with the rest null gives
	 * UA#*#XxXxX repeated until eight fields.
	 */
	public void compoeFP(String userAgent, String headers, String cookies,String screenRes,String timezone,
						 String browserPlugins,String sysFonts,String superCookies){
		
		// Resetting first keeps a repeated call from appending to an earlier fingerprint.
		this.fingerPrint="";
		
		if (userAgent!=null)
			this.fingerPrint=this.fingerPrint+userAgent;
		else
			this.fingerPrint=this.fingerPrint+"XxXxX";
		this.fingerPrint=this.fingerPrint+"#*#";
		
		if (headers!=null)
			this.fingerPrint=this.fingerPrint+headers;
		else
			this.fingerPrint=this.fingerPrint+"XxXxX";
		this.fingerPrint=this.fingerPrint+"#*#";
		
		if (cookies!=null)
			this.fingerPrint=this.fingerPrint+cookies;
		else
			this.fingerPrint=this.fingerPrint+"XxXxX";
		this.fingerPrint=this.fingerPrint+"#*#";
		
		if (screenRes!=null)
			this.fingerPrint=this.fingerPrint+screenRes;
		else
			this.fingerPrint=this.fingerPrint+"XxXxX";
		this.fingerPrint=this.fingerPrint+"#*#";
		
		if (timezone!=null)
			this.fingerPrint=this.fingerPrint+timezone;
		else
			this.fingerPrint=this.fingerPrint+"XxXxX";
		this.fingerPrint=this.fingerPrint+"#*#";
		
		if (browserPlugins!=null)
			this.fingerPrint=this.fingerPrint+browserPlugins;
		else
			this.fingerPrint=this.fingerPrint+"XxXxX";
		this.fingerPrint=this.fingerPrint+"#*#";
		
		if (sysFonts!=null)
			this.fingerPrint=this.fingerPrint+sysFonts;
		else
			this.fingerPrint=this.fingerPrint+"XxXxX";
		this.fingerPrint=this.fingerPrint+"#*#";
		
		if (superCookies!=null)
			this.fingerPrint=this.fingerPrint+superCookies;	
		else
			this.fingerPrint=this.fingerPrint+"XxXxX";
	}
	
	/**
	 * The level starts at 0, the Administrador level, and is set directly rather than through
	 * setNivel.
	 */
	public UsuarioSeries(){
		
		this.fingerPrint="";
		this.login="";
		this.senha="";
		this.cliente="";
		this.status=false;
		this.nivel=0;
		this.key=0;
	}
	
	/**
	 * Account form without client or fingerprint; both become empty strings.
	 */
	public UsuarioSeries(int key,String login,String senha,boolean status,int nivel){
		
		this.setKey(key);
		this.setLogin(login);
		this.setSenha(senha);
		this.setStatus(status);
		this.setNivel(nivel);
		this.setCliente("");
		this.setFingerPrint("");
	}
	
	public UsuarioSeries(int key,String cliente,String login,String senha,String fingerPrint,boolean status, int nivel){
		
		this.setKey(key);
		this.setLogin(login);
		this.setSenha(senha);
		this.setStatus(status);
		this.setFingerPrint(fingerPrint);
		this.setCliente(cliente);
		this.setNivel(nivel);
	}
	
	/**
	 * Copies every field of the given record directly, without going through the setters.
	 */
	public UsuarioSeries(UsuarioSeries us){
		
		this.login=us.getLogin();
		this.senha=us.getSenha();
		this.fingerPrint=us.getFingerPrint();
		this.cliente=us.getCliente();
		this.key=us.getKey();
		this.status=us.isStatus();
		this.nivel=us.getNivel();
	}
	
	public String getLogin() {
		return this.login;
	}
	
	public void setLogin(String login) {
		if (login!=null)
			this.login=login;
		else
			this.login="";
	}
	
	public boolean isStatus() {
		return this.status;
	}
	
	public void setStatus(boolean status) {
		this.status=status;
	}
	
	public int getNivel() {
		return this.nivel;
	}
	
	/**
	 * Out-of-range values such as -1 or 5 become 2, the Básico level.
	 */
	public void setNivel(int nivel) {
		if ((nivel>=0)&&(nivel<=2))
			this.nivel=nivel;
		else
			this.nivel=2;
	}
	
	public String getSenha() {
		return this.senha;
	}
	
	public void setSenha(String senha) {
		if (senha!=null)
			this.senha=senha;
		else
			this.senha="";
	}
	
	public String getFingerPrint() {
		return this.fingerPrint;
	}
	
	public void setFingerPrint(String fingerPrint) {
		if (fingerPrint!=null)
			this.fingerPrint=fingerPrint;
		else
			this.fingerPrint="";
	}
	
	public int getKey() {
		return this.key;
	}
	
	public void setKey(int key) {
		this.key=key;
	}
	public String getCliente() {
		return this.cliente;
	}
	
	public void setCliente(String cliente) {
		if (cliente!=null)
			this.cliente = cliente;
		else
			this.cliente="";
	}
	
}
